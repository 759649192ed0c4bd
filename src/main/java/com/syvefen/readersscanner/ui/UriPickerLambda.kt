/*
 * Implements Function1 over a picked URI so that the context, app, three message strings and the
 * target document state travel with the callback into onUriPicked.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.data.Doc

// Forwards a picked URI, together with the captured screen state, to onUriPicked.
class UriPickerLambda(

    private val context: Context,

    private val app: App,

    private val saved: String,

    private val unavailable: String,

    private val needsServer: String,

    private val target: MutableState<Doc?>,

) : Function1<Uri?, Unit> {

    /**
     * The uri may be null and is forwarded as is, after the captured values, which keep their
     * constructor order.
     */
    override fun invoke(uri: Uri?) =
        onUriPicked(context, app, saved, unavailable, needsServer, target, uri)
}
