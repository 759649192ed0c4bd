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
    private val list: List<Doc>,
    private val name: String,
    private val flag: Boolean,
    private val selected: SnapshotStateList<String>,
    private val nav: Nav,
    private val state: State<Pair<String, String>?>,
) : Function1<LazyListScope, Unit> {
    /**
     * Hands the arguments, in the order they were captured, to the rows, keyed by document id.
     */
    override fun invoke(p1: LazyListScope) {
        val rows = FolderItemContent(
            list,
            name,
            flag,
            selected,
            nav,
            state,
        )
        p1.items(list.size, key = { list[it].id }) { rows(this, it) }
        p1.item { Spacer(Modifier.height(8.dp)) }
    }
}
