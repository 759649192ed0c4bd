/*
 * Reorders folders so any whose id matches preferred come first.
 */
package com.syvefen.readersscanner.ui

import com.syvefen.readersscanner.data.Folder

/** Puts the preferred folder first, keeping the order of the rest. */
internal fun sortFoldersPreferredFirst(folders: Iterable<Folder>, preferred: String?): List<Folder> {
    // sortedBy is stable, so the unmatched folders keep their original order.
    return folders.sortedBy { folder -> if (folder.id != preferred) 1 else 0 }
}
