/*
 * Robolectric Compose tests of the home grid: the all-scans tile with its count, and making,
 * renaming and deleting folders through the dialogs and the long-press menu, each checked against
 * Store.
 */
package com.syvefen.readersscanner

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = TestDocs.rule<MainActivity>()

    @Test
    fun gridShowsAllScansAndANewFolder() {
        Store.addDoc(null, "Lease", listOf(TestDocs.page()), "eng")
        rule.onNodeWithText("All scans").assertExists()
        // The tile's count of the single filed scan.
        rule.onNodeWithText("1").assertExists()
        rule.onNodeWithText("+ New folder").performClick()
        // Confirming with an empty name makes no folder and keeps the prompt up.
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Name of the new folder").assertExists()
        assertEquals(0, Store.folders().size)
        rule.onNode(hasSetTextAction()).performTextInput("Bills")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Bills").assertExists()
        assertEquals(listOf("Bills"), Store.folders().map { it.name })
        rule.onNodeWithText("Bills").performClick()
        rule.onNodeWithText("No scans yet.").assertExists()
    }

    @Test
    fun folderMenuRenamesAndDeletes() {
        val folder = Store.createFolder("Bills")
        Store.addDoc(folder.id, null, listOf(TestDocs.page()), "eng")
        rule.onNodeWithText("Bills").performTouchInput { longClick() }
        rule.onNodeWithText("Rename").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Taxes")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Taxes").performTouchInput { longClick() }
        rule.onNodeWithText("Delete folder").performClick()
        rule.onNodeWithText("Delete the folder Taxes?").assertExists()
        // This must now match a single node, so the menu item with the same label is already gone
        // and only the dialog's button remains.
        rule.onNodeWithText("Delete folder").performClick()
        rule.onNodeWithText("Taxes").assertDoesNotExist()
        // The folder's scan outlives the folder.
        assertEquals(1, Store.count(null))
    }
}
