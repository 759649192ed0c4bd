/*
 * Lays out the review screen for one scan as a single column: a title built from the pager
 * position and the drafts' blur state, language controls shown only for some launches, a pager
 * that draws each draft, and two command rows. The commands act on the draft passed as current and
 * hand off to the activity or to callbacks. Every command except the menu button calls tick before
 * it acts. Filing is enabled only while the activity's session reports that all pages are ready.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CropFree
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.OcrLanguages
import com.syvefen.readersscanner.scan.Draft

/**
 * Content of the review screen: title with page and blur info, optional OCR
 * language chips, the page pager and two rows of commands.
 */
@Composable
internal fun ReviewViewContent(
    pages: SnapshotStateList<Draft>,
    pager: PagerState,
    current: Draft,
    context: Context,
    onBack: () -> Unit,
    activity: ScanActivity,
    app: App,
    tick: () -> Unit,
    onCrop: (Draft) -> Unit,
    menu: MutableState<Boolean>,
    colors: ReaderColors,
    onFile: () -> Unit,
) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        // Only drafts that are both ready and blurred are counted, so a draft still in progress
        // never adds to the total, even with its blurred flag set.
        val blurredCount = pages.count { it.ready && it.blurred }
        // The page number is 1-based (currentPage 1 of 5 drafts reads as page 2 of 5). The two
        // blur suffixes are exclusive: a blurred current draft adds the single blurred label;
        // otherwise, with blurredCount 2, the n_blurred plural for 2 is appended.
        ScreenTitle(
            stringResource(R.string.page_n_of, pager.currentPage + 1, pages.size) +
                (if (current.ready && current.blurred) " · " + stringResource(R.string.blurred) else "") +
                (if (blurredCount > 0 && !(current.ready && current.blurred))
                    " · " + context.resources.getQuantityString(R.plurals.n_blurred, blurredCount, blurredCount) else ""),
            onBack = onBack,
        )
        // Language chips and the OCR language line appear only for an external launch with no
        // docId. Settings are collected as state, so the language name recomposes when the
        // preference changes.
        if (activity.external && activity.docId == null) {
            val st by app.prefs.settings.collectAsState()
            LanguageChips(
                app,
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                live = false,
            )
            Small(
                stringResource(R.string.text_in, OcrLanguages.name(st.ocrLanguage)),
                Modifier.padding(horizontal = 18.dp),
                maxLines = 1,
            )
        }

        // Swipeable pages of the current scan.
        HorizontalPager(
            state = pager,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            beyondViewportPageCount = 1,
            key = { i -> pages.getOrNull(i)?.key ?: i },
        ) { i ->
            pages.getOrNull(i)?.let { ReviewCanvas(it) }
        }

        Rule()
        // ── command strip ─────────────────────────────────────
        Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
            Side(end = false) {
                // Crop hands current to the onCrop callback, while redo and remove below go
                // straight to the activity with the same draft.
                Tick(Icons.Rounded.CropFree, Modifier.weight(1f)) { tick(); onCrop(current) }
            }
            Side(false, false) {
                Tick(Icons.Rounded.Refresh, Modifier.weight(1f)) { tick(); activity.redo(current) }
            }
            Side(false, false) {
                Tick(Icons.Rounded.Delete, Modifier.weight(1f)) { tick(); activity.remove(current) }
            }
            Side(false) {
                // The menu button skips tick and only raises the shared menu flag; this function
                // does not draw the menu itself.
                Tick(Icons.Rounded.MoreVert, Modifier.weight(1f)) { menu.value = true }
            }
        }
        Rule()
        Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
            Box(Modifier.weight(1f), Alignment.TopStart) {
                Side(end = false) {
                    // Add takes no draft, so it works the same whichever page the pager shows.
                    Tick(Icons.Rounded.Add, onClick = { tick(); activity.add() })
                }
            }
            // allReady drives both the label colour and the clickable flag, so a dimmed label in
            // the rule colour always means that onFile cannot fire.
            val ready = activity.session.allReady
            val ink = if (ready) colors.accent else colors.rule
            Side(false) {
                Box(
                    Modifier
                        .weight(1f)
                        .clickable(enabled = activity.session.allReady) { tick(); onFile() },
                    Alignment.CenterStart,
                ) {
                    Small(stringResource(R.string.file).uppercase(), Modifier.padding(start = 8.dp), ink)
                }
            }
        }
        // Keep the last row above the system navigation bar.
        Box(Modifier.windowInsetsPadding(WindowInsets.navigationBars))
    }
}
