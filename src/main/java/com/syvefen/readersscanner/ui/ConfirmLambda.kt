package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.syvefen.readersscanner.data.Doc

// Forwards a confirmation, together with the captured screen state, to handleConfirm.
class ConfirmLambda(

    private val lang: String,

    private val best: Boolean,

    private val context: Context,

    private val doc: State<Doc?>,

    private val target: MutableState<Doc?>,

) : Function0<Unit> {

    /**
     * States are captured, not their values, so handleConfirm reads what they hold when
     * confirmation fires.
     */
    override fun invoke() =
        handleConfirm(lang, best, context, doc, target)
}
