/*
 * Renders one page of the review pager by looking up the draft at the pager's index in the shared
 * pages list and drawing it full size with 16 dp padding.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvefen.readersscanner.scan.Draft

internal class ReviewPageLambda(private val pages: SnapshotStateList<Draft>) {

    @Composable
    operator fun invoke(
        horizontalPager: PagerScope,
        page: Int
    ) {
        // getOrNull gives null when the index is beyond the list, for example if the list shrank,
        // and the page then draws nothing.
        val draft: Draft = pages.getOrNull(page) ?: return
        PageImage(
            draft,
            Modifier
                .fillMaxSize()
                .padding(16.dp)
        )
    }
}
