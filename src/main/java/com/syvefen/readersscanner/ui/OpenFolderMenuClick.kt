/*
 * Click action that stores its folder in the shared menuFor state, replacing any earlier one.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.MutableState

import com.syvefen.readersscanner.data.Folder

internal class OpenFolderMenuClick(val folder: Folder, val menuFor: MutableState<Folder?>) : () -> Unit {
    override fun invoke() {
        menuFor.value = folder
    }
}
