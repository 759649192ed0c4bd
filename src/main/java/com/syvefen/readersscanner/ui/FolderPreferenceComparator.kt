/*
 * Orders folders so the one whose id equals preferred sorts first; all other folders compare
 * equal.
 */
package com.syvefen.readersscanner.ui

import com.syvefen.readersscanner.data.Folder

class FolderPreferenceComparator(private val preferred: String) : Comparator<Folder> {
    override fun compare(left: Folder, right: Folder): Int = compareValues(if (left.id == preferred) 0 else 1, if (right.id == preferred) 0 else 1)
}
