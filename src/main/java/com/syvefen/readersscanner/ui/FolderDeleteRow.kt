/*
 * Draws one menu row labelled with the delete string, at 1.15 times the small size from LocalTypo.
 * A click calls tick and then sets deleting to true; this code itself removes nothing. The click
 * lambda is remembered in the composer and rebuilt only when tick changes or no lambda has been
 * stored yet.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.syvefen.readersscanner.R

/** Menu row that asks to delete the selected documents. */
internal class FolderDeleteRow(
    private val tick: () -> Unit,
    private val deleting: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((p2 and 3) != 2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    719017825,
                    p2,
                    -1,
                    "com.syvefen.readersscanner.ui.FolderScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Screens.kt:342)",
                )
            }
            val label = stringResource(R.string.delete, p1, 0)
            sourceInformationMarkerStart(p1, 2023513938, "CC:CompositionLocal.kt#9igjgp")
            val typo = p1.consume(LocalTypo)
            sourceInformationMarkerEnd(p1)
            val size = (typo as ReaderTypography)
                .small
            // A small size of 16 gives 18.4.
            val fontSize = size * 1.15f
            p1.startReplaceGroup(-1557090844)
            // Only tick is checked. The deleting state captured by a stored lambda stays the one
            // it was built with.
            val changed = p1.changed(tick)
            var remembered = p1.rememberedValue()
            // The slot is Composer.Empty on the first pass, so a lambda is built then.
            if (changed || remembered == Composer.Empty) {
                remembered = { tick(); deleting.value = true }
                p1.updateRememberedValue(remembered)
            }
            p1.endReplaceGroup()
            val onClick = remembered as Function0<Unit>
            TextRow(
                label,
                null,
                false,
                null,
                fontSize,
                null,
                onClick,
                p1,
                0,
                46,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the earlier row without running any of the above.
            p1.skipToGroupEnd()
        }
    }
}
