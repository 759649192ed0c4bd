/*
 * Overflow ⋯ button for the review row; its unkeyed remembered handler only ever sets the shared
 * menu flag to true.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
private fun RowScope.ReviewViewMenuCell(
    menu: MutableState<Boolean>
) {
    val onClick = remember { { menu.value = true } }

    Cell("⋯", onClick)
}
