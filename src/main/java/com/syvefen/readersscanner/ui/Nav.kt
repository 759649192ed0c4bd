package com.syvefen.readersscanner.ui

import androidx.compose.runtime.mutableStateListOf

/** The app's screens. */
sealed interface Screen {
    data object Home : Screen
    /** A folder's scans; null is all scans. */
    data class FolderView(val folderId: String?) : Screen
    data class DocView(val docId: String) : Screen
    data class Viewer(val docId: String, val page: Int) : Screen
    data object Search : Screen
    data class Compare(val docId: String) : Screen
}

/** The back stack: push a screen, pop back to the one before. */
class Nav(start: Screen = Screen.Home) {
    val stack = mutableStateListOf(start)
    val current: Screen get() = stack.last()

    fun push(screen: Screen) {
        stack.add(screen)
    }

    fun pop() {
        if (stack.size > 1) stack.removeAt(stack.lastIndex)
    }
}
