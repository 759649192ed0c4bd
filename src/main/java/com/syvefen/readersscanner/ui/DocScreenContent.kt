/*
 * Builds the document screen from state holders the caller owns, reading and writing them as the
 * user acts. A single invoke composes a title bar, a detail line, a scrolling body and a bottom
 * action row in one column. The detail line merges document fields with two observed flows, remote
 * download progress and the app settings. For received documents, a one-time effect per document
 * id runs syncRemotePdf and hands it the flag that gates the missing-PDF note. The showText flag
 * swaps the body between the recognized text and the page list.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.OcrLanguages
import com.syvefen.readersscanner.data.OcrState
import com.syvefen.readersscanner.data.Remote
import com.syvefen.readersscanner.data.Store

/**
 * Body of the document screen: title bar, one detail line, the pages or the
 * recognized text, and the action row at the bottom.
 */
internal class DocScreenContent(
    private val doc: Doc,
    private val nav: Nav,
    private val context: Context,
    private val app: App,
    private val widthPx: Int,
    private val menu: MutableState<Boolean>,
    private val renaming: MutableState<Boolean>,
    private val working: State<Pair<String, String>?>,
    private val showText: MutableState<Boolean>,
    private val text: List<String>,
    private val tick: () -> Unit,
    private val sharing: MutableState<Boolean>,
) {
    /**
     * As an operator, invoke lets an instance be called like a composable; it reads several State
     * values, so it recomposes when any of them change.
     */
    @Composable
    operator fun invoke() {
        Column(Modifier.fillMaxSize()) {
            // The back and menu lambdas are remembered so recompositions keep the same instances;
            // hint is set when the document has no name and the title falls back to the
            // placeholder string.
            ScreenTitleActions(
                title = doc.name ?: stringResource(R.string.name_this),
                onBack = remember(nav) { { nav.pop() } },
                actions = listOf("⋯" to remember { { menu.value = true } }),
                onTitle = remember { { renaming.value = true } },
                hint = doc.name == null,
            )

            // One detail line over the pages: when, how many pages, language,
            // who read it, where it came from and its status.
            val status = statusLabel(context, doc, working.value)
            val reader = readerName(context, doc.readBy)
            val pages = Store.pageCount(doc)
            // Remote documents get one source line: download progress, then a
            // missing-PDF note once the check has run, otherwise where it came from.
            val progress by Remote.progress.collectAsState()
            val settings by app.prefs.settings.collectAsState()
            // Keyed on doc.id, so opening another document resets the flag to false and the
            // missing-PDF note cannot show until the check for that document sets it.
            val pdfChecked = remember(doc.id) { mutableStateOf(false) }
            // The effect is keyed only on doc.id, so it starts once per document and does not
            // restart when settings change; it uses the settings value from when it launched.
            if (doc.remote) LaunchedEffect(doc.id) { doc.syncRemotePdf(context, settings, pdfChecked) }
            // Branch order matters: an entry in the progress map wins over the missing-PDF note.
            // For example, a map entry of 40 for this id yields the downloading line with 40, and
            // an entry whose value is null yields 0.
            val origin = when {
                !doc.remote -> null
                progress.containsKey(doc.id) -> context.getString(R.string.downloading_pdf, progress[doc.id] ?: 0)
                pdfChecked.value && !Remote.hasPdf(doc) ->
                    context.getString(if (settings.configured) R.string.pdf_unavailable else R.string.pdf_needs_server)
                else -> context.getString(R.string.from_elsewhere)
            }
            // listOfNotNull drops null parts, such as a null origin for local documents, so no
            // empty segment appears between the " · " separators.
            Small(
                listOfNotNull(
                    whenLabel(context, doc.created),
                    context.resources.getQuantityString(R.plurals.n_pages, pages, pages),
                    OcrLanguages.name(doc.lang),
                    reader,
                    origin,
                    status,
                ).joinToString(" · "),
                Modifier.padding(horizontal = rowPadH, vertical = 10.dp),
                maxLines = 2,
            )

            if (showText.value) {
                Column(
                    Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = rowPadH),
                ) {
                    // Text is shown only when some line is non-blank; an empty list or all-blank
                    // lines falls through to a note whose wording depends on whether OCR is DONE.
                    if (text.any(String::isNotBlank)) {
                        SelectionContainer {
                            // One SelectionContainer wraps every line, so a selection can span
                            // lines.
                            text.forEach { line -> Row { Text(line, style = textBodyStyle()) } }
                        }
                    } else {
                        Small(
                            stringResource(
                                if (doc.ocr == OcrState.DONE) R.string.no_text_found
                                else R.string.text_not_yet,
                            ),
                            maxLines = 4,
                        )
                    }
                    VSpace(24.dp)
                }
            } else {
                // weight(1f) gives the body the height left over, which keeps the action row at
                // the bottom.
                LazyColumn(Modifier.weight(1f)) {
                    // Index-based count from Store.pageCount; indices past the end of doc.pages
                    // get the key "p" plus the index, so keys stay unique.
                    items(pages, key = { doc.pages.getOrNull(it)?.id ?: "p$it" }) { page ->
                        DocPageItem(doc, widthPx, nav, page)
                    }
                    item { VSpace(24.dp) }
                }
            }

            Rule()
            Row(Modifier.fillMaxWidth()) {
                // Equal weights split the row into thirds, or into halves for remote documents,
                // which have no third box.
                Box(Modifier.weight(1f)) { Side(end = false) { ShareRow(tick, sharing) } }
                // Received documents get the middle action disabled and no third action.
                Box(Modifier.weight(1f)) { Side(false, doc.remote) { ToggleRow(tick, showText) } }
                if (!doc.remote) Box(Modifier.weight(1f)) { Side(false) { AddPageRow(tick, context, doc) } }
            }
            // This empty box takes the height of the navigation bar inset, so the actions sit
            // above the system bar.
            Box(Modifier.windowInsetsPadding(WindowInsets.navigationBars))
        }
    }
}
