/*
 * Renders one folder of the home grid as a tile. A tap pushes that folder's view onto nav, and a
 * long press stores the folder in the shared menu-target state.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.data.Folder
import com.syvefen.readersscanner.data.Store

internal class HomeFolderItem(
    private val folders: List<Folder>,
    private val nav: Nav,
    private val folderMenuTarget: MutableState<Folder?>,
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // index must lie within folders, or the lookup throws.
        val folder = folders[index]
        FolderTile(
            name = folder.name,
            count = Store.count(folder.id),
            onClick = { nav.push(Screen.FolderView(folder.id)) },
            onLongClick = { folderMenuTarget.value = folder },
        )
    }
}
