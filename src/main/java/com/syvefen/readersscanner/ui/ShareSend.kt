package com.syvefen.readersscanner.ui

import android.content.Context
import android.net.Uri
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Settings
import kotlinx.coroutines.CoroutineScope

// SKELETON (issue 4 fills it in).
object Share {
    suspend fun send(context: Context, settings: Settings, docs: List<Doc>, kind: ShareKind) {}
}

suspend fun openPdf(context: Context, app: App, doc: Doc) {}

fun onDocUriPicked(scope: CoroutineScope, onDone: () -> Unit, context: Context, app: App, doc: Doc, uri: Uri?) {}

fun onUriPicked(context: Context, app: App, saved: String, unavailable: String, failed: String, target: androidx.compose.runtime.MutableState<Doc?>, uri: Uri?) {}
