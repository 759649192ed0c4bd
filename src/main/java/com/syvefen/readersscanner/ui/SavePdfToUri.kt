package com.syvefen.readersscanner.ui

import android.content.Context
import android.net.Uri
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Remote
import java.io.FileInputStream

suspend fun savePdfToUri(
    context: Context, app: App, doc: Doc,
    uri: Uri, // the chosen document to write
) {
    // No file means nothing is written and the uri stays untouched.
    val file = Remote.pdf(context, app.prefs.settings.value, doc) ?: return
    // Write failures go to the caller.
    // A null stream also writes nothing. Both streams close even when copying throws.
    context.contentResolver.openOutputStream(uri)?.use { out ->
        FileInputStream(file).use { it.copyTo(out) }
    }
}
