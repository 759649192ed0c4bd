/*
 * Draws a menu row labelled with an ellipsis sign, at 1.15 times the small size from LocalTypo. A
 * click looks up the first entry of selected through Store.doc and puts the result into menuFor.
 * Unlike the other rows, it uses no string resource and no tick callback.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Store

/** Menu row that opens the document menu for the first selected document. */
internal class FolderMenuRow(
    private val selected: SnapshotStateList<String>,
    private val menuFor: MutableState<Doc?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changedFlags and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -195178556,
                    changedFlags,
                    -1,
                    "com.syvefen.readersscanner.ui.FolderScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Screens.kt:343)",
                )
            }
            sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
            val typo = composer.consume(LocalTypo)
            sourceInformationMarkerEnd(composer)
            val size = typo
                .small
            // A small size of 20 gives 23.
            val fontSize = size * 1.15f
            composer.startReplaceGroup(-1557085523)
            // Nothing is compared here, so the lambda is built on the first pass only and reused
            // after that. It keeps the selected list and menuFor state it captured then, but reads
            // the list's current first entry at click time.
            var remembered = composer.rememberedValue()
            if (remembered == Composer.Empty) {
                // A click needs at least one selected id, because get(0) on an empty list throws.
                remembered = {
                    val doc = Store.doc(selected.get(0))
                    menuFor.value = doc
                }
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceGroup()
            val onClick = remembered as Function0<Unit>
            TextRow(
                "⋯",
                null,
                false,
                null,
                fontSize,
                null,
                onClick,
                composer,
                1572870,
                46,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
