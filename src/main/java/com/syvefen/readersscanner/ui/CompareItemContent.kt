/*
 * Renders one row of a reader-comparison list. For the reader at a list index, it finds that
 * reader's trial in the shared snapshot list. It then shows the reader's name, a status line, and
 * the reflowed text of each page. Because trials is a SnapshotStateList, the row recomposes when a
 * trial is added, so it switches from the searching text to its stats.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.Reader
import com.syvefen.readersscanner.data.Reflow

// ── Reader rows ────────────────────────────────────────────────────────────────────────────────

class CompareItemContent(

    private val items: List<Reader>,

    private val trials: SnapshotStateList<Ocr.Trial>,

    private val context: Context,

) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val reader = items[index]
        // The first trial whose reader equals this one is used; null means no trial for this
        // reader has arrived yet.
        val trial = trials.firstOrNull { t -> t.reader == reader }
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = rowPadH, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Counts non-blank whitespace-separated tokens across all pages. For example, pages "a
            // b" and " c" give 2 + 1 = 3, and a missing trial gives 0.
            val words = trial?.pages?.sumOf { s ->
                Regex("""\s+""").split(s).count { w -> w.isNotBlank() }
            } ?: 0
            T(readerName(context, reader.key) ?: "", fontSize = LocalTypo.current.title, maxLines = 1)
            Small(
                text = when {
                    // The order matters: a missing trial shows searching, an error wins over
                    // stats, and otherwise millis is shown as seconds, e.g. 1500 gives "1.5".
                    trial == null -> stringResource(R.string.searching)
                    trial.error != null -> trial.error
                    else -> stringResource(
                        R.string.compare_stats,
                        "%.1f".format(trial.millis / 1000.0),
                        words
                    )
                }, maxLines = 2
            )
            if (trial != null) {
                for ((pi, page) in trial.pages.withIndex()) {
                    // Numbered separators, starting at 1, appear only when the trial has more than
                    // one page.
                    if (trial.pages.size > 1) {
                        Small(
                            "— ${pi + 1} —",
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            maxLines = 1,
                            align = TextAlign.Center
                        )
                    }
                    T(
                        text = Reflow.page(page),
                        modifier = Modifier.padding(top = 6.dp),
                        fontSize = LocalTypo.current.small,
                        spacing = 1.4f
                    )
                }
            }
        }
        // The rule follows the column and separates this row from the next.
        Rule()
    }
}
