/*
 * Filter button for the review row, labelled with the draft's current filter name; each tap calls
 * tick, moves the draft to the next filter and rerenders it through the session.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Filter
import com.syvefen.readersscanner.scan.Draft

@Composable
private fun RowScope.ReviewViewFilterCell(
    draft: Draft,
    tick: () -> Unit,
    activity: ScanActivity
) {
    val s = filterName(draft.filter)
    // If Filter had three entries, ordinal 2 would give (2 + 1) % 3 = 0, back to the first filter.
    val onClick = remember(tick, draft, activity) {{
        tick()
        // Cycle to the next filter, wrapping around
        draft.filter = Filter.entries[(draft.filter.ordinal + 1) % Filter.entries.size]
        activity.session.rerender(draft)
    }}

    Cell(s, onClick)
}
