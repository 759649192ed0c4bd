package com.syvefen.readersscanner.ui

// Forwards a picked URI, together with the captured screen state, to onUriPicked.
class UriPickerLambda(

    private val context: android.content.Context,

    private val app: com.syvefen.readersscanner.App,

    private val text1: String,

    private val text2: String,

    private val text3: String,

    private val state: androidx.compose.runtime.MutableState<com.syvefen.readersscanner.data.Doc?>,

) : Function1<android.net.Uri?, Unit> {

    /**
     * The URI is nullable and forwarded unchanged, so onUriPicked has to deal with the null case
     * itself.
     */
    override fun invoke(it: android.net.Uri?) =
        com.syvefen.readersscanner.ui.onUriPicked(context, app, text1, text2, text3, state, it)
}
