/*
 * Holds the folder list arguments. When called with a LazyListScope, it hands all of them and that
 * scope to FolderScreen3.invokeLazyList.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class FolderLazyListLambda(
    private val list: List<*>,
    private val name: String,
    private val flag: Boolean,
    private val selected: SnapshotStateList<String>,
    private val nav: Nav,
    private val state: State<*>,
) : Function1<LazyListScope, Unit> {
    /**
     * Passes the arguments in the order they were captured, with the scope last.
     */
    override fun invoke(p1: LazyListScope) {
        FolderScreen3.invokeLazyList(
            list,
            name,
            flag,
            selected,
            nav,
            state,
            p1,
        )
    }
}
