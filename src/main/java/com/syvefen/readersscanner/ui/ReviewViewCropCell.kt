/*
 * Crop button for the review row: tapping the Cell calls tick, then onCrop with the current draft.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.scan.Draft

@Composable
private fun RowScope.ReviewViewCropCell(
    tick: () -> Unit,
    onCrop: (Draft) -> Unit,
    current: Draft
) {
    val s = stringResource(R.string.crop)

    // Keyed on all three inputs, so the handler is rebuilt when the draft changes and does not
    // pass an earlier draft to onCrop.
    val onClick =  remember(tick, onCrop, current) {{ tick(); onCrop(current) }}

    Cell(s, onClick)
}
