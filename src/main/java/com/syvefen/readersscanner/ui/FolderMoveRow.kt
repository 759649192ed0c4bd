/*
 * Draws one menu row labelled with the move string, at 1.15 times the small size from LocalTypo. A
 * click calls tick first and then sets moving to true, in that order. The click lambda lives in
 * the composer's remembered slot and is replaced only when tick differs from the last pass or the
 * slot is still empty.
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

/** Menu row that starts moving the selected documents. */
internal class FolderMoveRow(
    private val tick: () -> Unit,
    private val moving: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changedFlags and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1555812768,
                    changedFlags,
                    -1,
                    "com.syvefen.readersscanner.ui.FolderScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Screens.kt:341)",
                )
            }
            val label = stringResource(R.string.move, composer, 0)
            sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
            val typo = composer.consume(LocalTypo)
            sourceInformationMarkerEnd(composer)
            val size = typo
                .small
            // A small size of 10 gives 11.5.
            val fontSize = size * 1.15f
            composer.startReplaceGroup(-1557097022)
            // moving is not part of the check. A stored lambda keeps the moving state it captured
            // when it was built.
            val changed = composer.changed(tick)
            var remembered = composer.rememberedValue()
            // Composer.Empty marks a slot that has never been filled, which is the case on first
            // composition.
            if (changed || remembered == Composer.Empty) {
                remembered = { tick(); moving.value = true }
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceGroup()
            val onClick = remembered as Function0<Unit>
            TextRow(
                label,
                null,
                false,
                null,
                fontSize,
                null,
                onClick,
                composer,
                0,
                46,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reuses what the previous pass emitted for this row.
            composer.skipToGroupEnd()
        }
    }
}
