/*
 * Click action that pushes a folder screen for this folder's id.
 */
package com.syvefen.readersscanner.ui

import com.syvefen.readersscanner.data.Folder

internal class OpenFolderClick(val nav: Nav, val folder: Folder) : () -> Unit {
    override fun invoke() { nav.push(Screen.FolderView(folder.id)) }
}
