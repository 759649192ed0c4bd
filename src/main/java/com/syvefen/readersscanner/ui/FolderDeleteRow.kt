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
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changedFlags and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    719017825,
                    changedFlags,
                    -1,
                    "com.syvefen.readersscanner.ui.FolderScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Screens.kt:342)",
                )
            }
            val label = stringResource(R.string.delete, composer, 0)
            sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
            val typo = composer.consume(LocalTypo)
            sourceInformationMarkerEnd(composer)
            val size = typo
                .small
            // A small size of 16 gives 18.4.
            val fontSize = size * 1.15f
            composer.startReplaceGroup(-1557090844)
            // Only tick is checked. The deleting state captured by a stored lambda stays the one
            // it was built with.
            val changed = composer.changed(tick)
            var remembered = composer.rememberedValue()
            // The slot is Composer.Empty on the first pass, so a lambda is built then.
            if (changed || remembered == Composer.Empty) {
                remembered = { tick(); deleting.value = true }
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
            // Keeps the earlier row without running any of the above.
            composer.skipToGroupEnd()
        }
    }
}
