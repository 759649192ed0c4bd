/*
 * Opens a document's PDF by passing all three arguments straight to openPdf.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.data.Doc

suspend fun openPdfFromDocMenu(context: Context, app: App, doc: Doc) {
    openPdf(context, app, doc)
}
