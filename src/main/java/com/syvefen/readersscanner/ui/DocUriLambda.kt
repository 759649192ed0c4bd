package com.syvefen.readersscanner.ui

// Forwards a URI picked for a document to onDocUriPicked.
class DocUriLambda(

    private val scope: kotlinx.coroutines.CoroutineScope,

    private val function: kotlin.Function0<Unit>,

    private val context: android.content.Context,

    private val app: com.syvefen.readersscanner.App,

    private val doc: com.syvefen.readersscanner.data.Doc,

) : Function1<android.net.Uri?, Unit> {

    /**
     * A nullable URI passes through unchecked; handling null is left to onDocUriPicked.
     */
    override fun invoke(it: android.net.Uri?) =
        com.syvefen.readersscanner.ui.onDocUriPicked(scope, function, context, app, doc, it)
}
