package com.syvefen.readersscanner.ui

// Forwards a confirmation, together with the captured screen state, to handleConfirm.
class ConfirmLambda(

    private val text: String,

    private val flag: Boolean,

    private val context: android.content.Context,

    private val state: androidx.compose.runtime.State<com.syvefen.readersscanner.data.Doc?>,

    private val state1: androidx.compose.runtime.MutableState<com.syvefen.readersscanner.data.Doc?>,

) : Function0<Unit> {

    /**
     * States are captured, not their values, so handleConfirm reads what they hold when
     * confirmation fires.
     */
    override fun invoke() =
        com.syvefen.readersscanner.ui.handleConfirm(text, flag, context, state, state1)
}
