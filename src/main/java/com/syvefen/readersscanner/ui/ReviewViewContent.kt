/*
 * Draws the review screen for a list of scanned page drafts as a single column: a title, optional
 * OCR language controls, a swipeable pager of pages, a row of edit actions and a bottom bar with
 * add-page and save. Edits change fields on the `current` draft and then ask `activity.session` to
 * rerender it. Saving stays disabled until `activity.session.allReady` is true. Every tap except
 * the overflow menu calls `tick` first.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Filter
import com.syvefen.readersscanner.data.OcrLanguages
import com.syvefen.readersscanner.scan.Draft

/** Review screen body: title, page pager, page actions and the save bar. */
internal class ReviewViewContent(
    private val pages: SnapshotStateList<Draft>,
    private val pager: PagerState,
    private val current: Draft,
    private val context: Context,
    private val onBack: () -> Unit,
    private val activity: ScanActivity,
    private val app: App,
    private val tick: () -> Unit,
    private val onCrop: (Draft) -> Unit,
    private val menu: MutableState<Boolean>,
    private val colors: ReaderColors,
    private val onFile: () -> Unit,
) {
    @Composable
    operator fun invoke() {
            Column(Modifier.fillMaxSize()) {
                val draft = current
                // Only pages that are both ready and blurred count. If the shown draft is itself
                // ready and blurred, the title adds the single "blurred" word. Otherwise it adds
                // the plural count when any page qualifies. Example: three pages, two ready and
                // blurred, shown page sharp gives " · " plus the plural form for 2.
                val readyBlurCount = pages.count { it.ready && it.blurred }
                val blurSuffix =
                    if (draft.ready && draft.blurred) " · ${stringResource(R.string.blurred)}"
                    else if (readyBlurCount > 0) {
                        " · ${context.resources.getQuantityString(R.plurals.n_blurred, readyBlurCount, readyBlurCount)}"
                    } else ""
                // `currentPage` is zero-based, so index 0 of 3 pages shows as page 1 of 3.
                ScreenTitle(
                    stringResource(R.string.page_n_of, pager.currentPage + 1, pages.size) + blurSuffix,
                    onBack,
                )
                // Language chips and the "text in" label appear only for an external launch that
                // has no `docId`.
                if (activity.external && activity.docId == null) {
                    // Collecting the settings flow as state recomposes this block when settings
                    // change, so the label tracks `ocrLanguage`.
                    val s = app.prefs.settings.collectAsState().value
                    LanguageChips(
                        app, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                        false,
                    )
                    Small(stringResource(R.string.text_in, OcrLanguages.name(s.ocrLanguage)),
                        Modifier.padding(horizontal = 18.dp), maxLines = 1)
                }
                // The pager fills whatever's left above the action rows, which
                // stay pinned at the bottom.
                HorizontalPager(pager, Modifier.weight(1f).fillMaxWidth(),
                    beyondViewportPageCount = 1,
                    key = { pages.getOrNull(it)?.let { d -> d.key } ?: it },) { page -> ReviewPage(pages, page) }
                Rule()
                // A cell for each action on the shown page.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Each action works on `draft`, which is the `current` passed in, not a page
                    // looked up from the pager.
                    Cell(stringResource(R.string.crop)) { tick(); onCrop(draft) }
                    Cell(stringResource(R.string.turn)) {
                        // Rotation steps by 90 and wraps, so 270 becomes 0 and the value stays in
                        // 0, 90, 180 or 270.
                        tick(); draft.rotation = (draft.rotation + 90) % 360
                        // The rerender picks up the new rotation, since setting the field alone
                        // does not redraw the page.
                        activity.session.rerender(draft)
                    }
                    // The cell's label is the name of the draft's current filter.
                    Cell(filterName(draft.filter)) {
                        tick()
                        // Cycles filters in enum order. The last entry wraps to index 0 through
                        // the modulo.
                        draft.filter = Filter.entries[
                            (draft.filter.ordinal + 1) % Filter.entries.size]
                        activity.session.rerender(draft)
                    }
                    // Only raises the shared `menu` flag and skips `tick`.
                    Cell("⋯") { menu.value = true }
                }
                Rule()
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The add-page and save boxes each take weight 1, so they split the row in
                    // half.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        TextRow("+ ${stringResource(R.string.page)}", fontSize = LocalTypo.current.title) { tick(); activity.toCamera() }
                    }
                    val ready = activity.session.allReady
                    // While not ready, the save box uses the rule color and
                    // `noRippleClickable(ready)` is given false. Its label is drawn in
                    // `colors.bg`.
                    Box(Modifier.weight(1f).background(if (ready) colors.fg else colors.rule).noRippleClickable(ready) {
                            // With a `docId`, saving goes straight to `activity.file(null, null)`.
                            // Otherwise `onFile` is called.
                            tick(); if (activity.docId != null) activity.file(null, null) else onFile()
                        }.padding(horizontal = rowPadH, vertical = rowPadV * 0.7f), contentAlignment = Alignment.TopStart) {
                        T(stringResource(if (activity.session.allReady) R.string.save else R.string.working),
                            fontSize = LocalTypo.current.title, color = colors.bg, maxLines = 1)
                    }
                }
                // An empty box sized to the navigation bar inset keeps the save bar above the
                // system navigation bar.
                Box(Modifier.windowInsetsPadding(WindowInsets.navigationBars))
            }
    }
}
