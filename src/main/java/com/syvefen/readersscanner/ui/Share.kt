package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.OcrState
import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Share scope. It is not tied to any composition, so an export that has been
 * started keeps running after the menu that started it goes away.
 */
val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

/**
 * Menu offering to share the documents as PDF, page images or recognised text.
 * With no documents it dismisses itself at once.
 */
@Composable
fun ShareMenu(
    app: App,
    docs: List<Doc>,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // onDismiss is called during composition and nothing is drawn, so no empty menu is ever shown.
    if (docs.isEmpty()) {
        onDismiss()
        return
    }
    // Total across all documents, e.g. documents of 3 and 4 pages give 7 pictures.
    val pages = docs.sumOf { Store.pageCount(it) }
    // Settings are read once, when the menu is composed, so every share started from it uses that
    // snapshot even if settings change before the tap.
    val settings = app.prefs.settings.value
    // Only chooses the hint text; sharing text stays offered when some documents are not read yet.
    val allText = docs.all { it.ocr == OcrState.DONE }

    val title =
        if (docs.size == 1) {
            Store.title(docs[0])
        } else {
            context.resources.getQuantityString(R.plurals.n_documents, docs.size, docs.size)
        }
    TextMenu(
        title = title,
        items =
            listOf(
                MenuItem(
                    title = stringResource(R.string.share_pdf),
                    detail = stringResource(if (docs.size == 1) R.string.share_pdf_hint else R.string.share_pdfs_hint),
                    onClick = { appScope.launch { Share.send(context, settings, docs, ShareKind.PDF) } },
                ),
                MenuItem(
                    title = stringResource(R.string.share_images),
                    detail = context.resources.getQuantityString(R.plurals.n_pictures, pages, pages),
                    onClick = { appScope.launch { Share.send(context, settings, docs, ShareKind.IMAGES) } },
                ),
                MenuItem(
                    title = stringResource(R.string.share_text),
                    detail = stringResource(if (allText) R.string.share_text_hint else R.string.text_not_all_read),
                    onClick = { appScope.launch { Share.send(context, settings, docs, ShareKind.TEXT) } },
                ),
            ),
        onDismiss = onDismiss,
    )
}
