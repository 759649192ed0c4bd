/*
 * Lists one comparison row per reader in a lazy column, where each row is built from all readers,
 * the shared observable trials and the context, and is given that reader's index.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.Reader

internal class CompareScreenLazyColumnContent(
    private val scope: ColumnScope,
    private val readers: List<Reader>,
    private val context: Context,
    private val trials: SnapshotStateList<Ocr.Trial>
) {
    @Composable
    fun Content() {
        // The stored ColumnScope supplies Modifier.weight, so the list fills the height its
        // siblings leave.
        with(scope) {
            LazyColumn(Modifier.weight(1f)) {
                items(readers) { reader ->
                    CompareItemContent(readers, trials, context).invoke(this, readers.indexOf(reader))
                }
            }
        }
    }
}
