/*
 * Wraps the document URI picker callback in a Function1. It holds the scope, completion callback,
 * context, app and document, so that onDocUriPicked receives them along with the URI.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import android.net.Uri
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.data.Doc
import kotlinx.coroutines.CoroutineScope

// Forwards a URI picked for a document to onDocUriPicked.
class DocUriLambda(

    private val scope: CoroutineScope,

    private val onDone: () -> Unit,

    private val context: Context,

    private val app: App,

    private val doc: Doc,

) : Function1<Uri?, Unit> {

    /**
     * A null uri is passed through unchanged, leaving its handling to onDocUriPicked.
     */
    override fun invoke(uri: Uri?) =
        onDocUriPicked(scope, onDone, context, app, doc, uri)
}
