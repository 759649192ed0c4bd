/*
 * Draws one menu row whose label is "+ " followed by the page string, at 1.15 times the small size
 * from LocalTypo. A click calls tick and then ScanActivity.start with the context and doc's id.
 * The click lambda is kept in the composer and rebuilt only when tick, context or doc changes, so a
 * pass with the same inputs hands TextRow the same lambda.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Doc

/** Menu row that adds a page to the document by opening the scanner. */
internal class DocPageRow(
    private val tick: () -> Unit,
    private val context: Context,
    private val doc: Doc,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changedFlags and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1167367849,
                    changedFlags,
                    -1,
                    "com.syvefen.readersscanner.ui.DocScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Screens.kt:570)",
                )
            }
            val label = "+ ${stringResource(R.string.page, composer, 0)}"
            sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
            val typo = composer.consume(LocalTypo)
            sourceInformationMarkerEnd(composer)
            // The cast throws if LocalTypo holds anything other than a ReaderTypography.
            val size = typo
                .small
            // A small size of 12 gives 13.8.
            val fontSize = size * 1.15f
            composer.startReplaceGroup(-221414722)
            // Uses or rather than || so that all three changed calls run on every pass. Each call
            // records its input in the composer, and skipping one would shift the stored values.
            val changed = composer.changed(tick) or
                composer.changedInstance(context) or
                composer.changedInstance(doc)
            var remembered = composer.rememberedValue()
            // Composer.Empty means nothing is stored in this group yet, which is always true on
            // the first pass.
            if (changed || remembered == Composer.Empty) {
                remembered = { tick(); ScanActivity.start(context, docId = doc.id) }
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
            // Leaves the row drawn on the previous pass in place.
            composer.skipToGroupEnd()
        }
    }
}
