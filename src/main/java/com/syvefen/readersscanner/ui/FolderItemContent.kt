package com.syvefen.readersscanner.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.syvefen.readersscanner.data.Doc

// One document row in the folder screen's list.
internal class FolderItemContent(
    val items: List<Doc>,
    val folder: String?,
    val choosing: Boolean,
    val selected: SnapshotStateList<String>,
    val nav: Nav,
    val working: State<Pair<String, String>?>
)

// Adds the id to the selection, or removes it if it is already selected.
private fun toggle(selected: SnapshotStateList<String>, id: String) {
    /**
     * remove returns false when the id was absent, so one call both tests and removes.
     */
    if (!selected.remove(id)) selected.add(id)
}

@Composable
internal operator fun FolderItemContent.invoke(scope: LazyItemScope, idx: Int) {
    val doc = items[idx]
    // The value is read during composition, so rows recompose when the working state changes.
    val inWorking = working.value
    // Null outside choosing mode, so DocRow can tell "not choosing" apart from "not selected".
    val isSel = if (choosing) doc.id in selected else null
    DocRow(
        doc, inWorking, folder == null,
        isSel,
        { if (choosing) toggle(selected, doc.id) else nav.push(Screen.DocView(doc.id)) },
        { toggle(selected, doc.id) }
    )
}
