/*
 * Draws one menu row labelled with the share string, at 1.15 times the small size from LocalTypo.
 * A click calls tick and then sets sharing to true, and whatever reads that state reacts. The
 * click lambda is stored in the composer and rebuilt only when tick changes or nothing is stored
 * yet.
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

/** Menu row that starts sharing the selected documents. */
internal class FolderShareRow(
    private val tick: () -> Unit,
    private val sharing: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changedFlags and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1207226601,
                    changedFlags,
                    -1,
                    "com.syvefen.readersscanner.ui.FolderScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Screens.kt:340)",
                )
            }
            val label = stringResource(R.string.share, composer, 0)
            sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
            val typo = composer.consume(LocalTypo)
            sourceInformationMarkerEnd(composer)
            val size = typo
                .small
            // A small size of 14 gives 16.1.
            val fontSize = size * 1.15f
            composer.startReplaceGroup(-1557103165)
            // Only tick is compared, not sharing. A lambda built earlier keeps writing to the
            // sharing state it captured then.
            val changed = composer.changed(tick)
            var remembered = composer.rememberedValue()
            // On the first pass the slot holds Composer.Empty, so the lambda is always built at
            // least once.
            if (changed || remembered == Composer.Empty) {
                remembered = { tick(); sharing.value = true }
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
            // Keeps the row from the last pass unchanged.
            composer.skipToGroupEnd()
        }
    }
}
