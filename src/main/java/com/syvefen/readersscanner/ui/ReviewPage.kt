package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.scan.Draft

/** The pager's per-page content; draws nothing if [page] is past the end of [pages]. */
@Composable
internal fun PagerScope.ReviewPage(pages: SnapshotStateList<Draft>, page: Int) {
    // If the pager asks for a page beyond the end of pages, nothing is drawn.
    val item = pages.getOrNull(page) ?: return
    PageImage(item, Modifier.fillMaxSize().padding(16.dp))
}
