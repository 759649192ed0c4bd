/*
 * Rotate button for the review row: each tap calls tick, turns the draft a quarter turn and passes
 * it to the activity's session rerender.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft

@Composable
private fun RowScope.ReviewViewTurnCell(
    tick: () -> Unit,
    draft: Draft,
    activity: ScanActivity
) {
    val s = stringResource(R.string.turn)
    val onClick =
        remember(tick, draft, activity) {
            {
                tick()
                // Rotation stays within 0, 90, 180 and 270: from 270 the sum is 360, which wraps
                // to 0.
                draft.rotation = (draft.rotation + 90) % 360
                activity.session.rerender(draft)
            }
        }

    Cell(s, onClick)
}
