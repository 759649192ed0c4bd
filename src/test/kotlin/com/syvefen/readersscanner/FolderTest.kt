/*
 * Robolectric Compose tests of the folder and all-scans list and its choosing mode. Documents and
 * folders are made directly in Store. A long press starts choosing, and the chosen set then drives
 * move and delete. Back presses unwind menus and choosing mode step by step, and after each action
 * the results are checked against Store and the files on disk.
 */
package com.syvefen.readersscanner

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FolderTest {
    @get:Rule
    val rule = TestDocs.rule<MainActivity>()

    @Test
    fun choosingMovesAndDeletes() {
        val bills = Store.createFolder("Bills")
        val taxes = Store.createFolder("Taxes")
        Store.addDoc(bills.id, "Alpha", listOf(TestDocs.page()), "eng")
        // Puts a gap between the two additions so that Beta is strictly newer and the newest-first
        // order checked below is fixed.
        Thread.sleep(5)
        val beta = Store.addDoc(bills.id, "Beta", listOf(TestDocs.page()), "eng")
        rule.onNodeWithText("Bills").performClick()
        // Newest first.
        assertTrue(rule.onNodeWithText("Beta").getBoundsInRoot().top < rule.onNodeWithText("Alpha").getBoundsInRoot().top)

        // A long press starts choosing with that one scan.
        rule.onNodeWithText("Beta").performTouchInput { longClick() }
        rule.onNodeWithText("1 selected").assertExists()
        rule.onNodeWithText("all").performClick()
        rule.onNodeWithText("2 selected").assertExists()
        rule.onNodeWithText("none").performClick()
        // Choosing none leaves choosing mode, so the folder's own title shows again.
        rule.onNodeWithText("Bills").assertExists()

        rule.onNodeWithText("Alpha").performTouchInput { longClick() }
        rule.onNodeWithText("Move").performClick()
        rule.onNodeWithText("Taxes").performClick()
        assertEquals(1, Store.count(taxes.id))
        // Alpha moved, so each folder now holds one scan.
        assertEquals(1, Store.count(bills.id))

        rule.onNodeWithText("Beta").performTouchInput { longClick() }
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete 1 scan?").assertExists()
        rule.onNodeWithText("Delete for good").performClick()
        rule.onNodeWithText("No scans yet.").assertExists()
        // Deleting removes the page file from disk, not just the Store entry.
        assertFalse(beta.pages[0].file.exists())

        // Back from the folder returns to the home grid.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("All scans").assertExists()
    }

    @Test
    fun backLeavesChoosingAndTapOpensTheDocument() {
        val doc = Store.addDoc(null, "Lease", listOf(TestDocs.page()), "eng")
        rule.onNodeWithText("All scans").performClick()
        rule.onNodeWithText("Lease", substring = true).performTouchInput { longClick() }
        rule.onNodeWithText("1 selected").assertExists()
        rule.onNodeWithText("⋯").performClick()
        rule.onNodeWithText("Compare readers").assertExists()
        // The first back closes only the open menu.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Compare readers").assertDoesNotExist()
        // The second back leaves choosing mode.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("All scans").assertExists()
        // The new-scan button starts ScanActivity, which Robolectric records instead of launching.
        rule.onNodeWithText("+ New scan").performClick()
        val scan = shadowOf(rule.activity).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component?.className)
        // Outside choosing mode, a tap opens the document itself.
        rule.onNodeWithText("Lease").performClick()
        rule.onNodeWithText("Share").assertExists()
        // The back presses neither deleted nor moved the scan.
        assertEquals(doc.id, Store.docs(null).single().id)
    }
}
