/*
 * Holds the folder list arguments. When called with a LazyListScope, it fills that scope as
 * FolderScreenContent's list does: one FolderItemContent row for each document, then a spacer.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.data.Doc

internal class FolderLazyListLambda(
    private val docs: List<Doc>,
    private val folder: String,
    private val choosing: Boolean,
    private val selected: SnapshotStateList<String>,
    private val nav: Nav,
    private val working: State<Pair<String, String>?>,
) : Function1<LazyListScope, Unit> {
    /**
     * Hands the arguments, in the order they were captured, to the rows, keyed by document id.
     */
    override fun invoke(scope: LazyListScope) {
        val rows = FolderItemContent(
            docs,
            folder,
            choosing,
            selected,
            nav,
            working,
        )
        scope.items(docs.size, key = { docs[it].id }) { rows(this, it) }
        scope.item { Spacer(Modifier.height(8.dp)) }
    }
}
