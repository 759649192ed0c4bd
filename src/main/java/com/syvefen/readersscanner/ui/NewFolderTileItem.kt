/*
 * Renders the new-folder tile. Tapping it sets the shared creating flag to true, and nothing here
 * resets it.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class NewFolderTileItem(
    private val creating: MutableState<Boolean>,
) {
    @Composable
    fun LazyGridItemScope.Content() {
        NewFolderTile { creating.value = true }
    }
}
