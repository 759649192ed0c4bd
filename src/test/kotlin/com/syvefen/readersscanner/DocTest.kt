/*
 * Robolectric Compose tests of one document's screen. Each test files documents straight into
 * Store, walks there by tapping visible labels, and then checks both the UI text and what Store
 * holds afterwards.
 */
package com.syvefen.readersscanner

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocTest {
    @get:Rule
    val rule = TestDocs.rule<MainActivity>()

    /**
     * Sends back through the activity's OnBackPressedDispatcher on the activity's thread, the same
     * path a system back press takes.
     */
    private fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun documentScreenRenamesTogglesAndOpensTheViewer() {
        // Unnamed, so the list shows Store.title(doc), which the next taps look up.
        val doc = Store.addDoc(null, null, listOf(TestDocs.page(), TestDocs.page()), "eng")
        rule.onNodeWithText("All scans").performClick()
        rule.onNodeWithText(Store.title(doc)).performClick()
        // A substring match, because the page count is only part of that line's text.
        rule.onNodeWithText("2 pages", substring = true).assertExists()
        rule.onNodeWithText("waiting to read", substring = true).assertExists()

        rule.onNodeWithText("Name this").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Lease")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Lease").assertExists()
        // The new name has to reach Store, not just the screen.
        assertEquals("Lease", Store.doc(doc.id)!!.name)

        rule.onNodeWithText("Text").performClick()
        // No reading has run yet, so the text tab shows its placeholder.
        rule.onNodeWithText("Not read yet.").assertExists()
        rule.onNodeWithText("Pages").performClick()

        // Taps the first tappable node inside a scrolling list, which the next line expects to
        // open the viewer at page 1.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))[0].performClick()
        rule.onNodeWithText("page 1 of 2").assertExists()
        rule.onNodeWithText("›").performClick()
        rule.onNodeWithText("page 2 of 2").assertExists()
        rule.onNodeWithText("‹").performClick()
        rule.onNodeWithText("page 1 of 2").assertExists()
        back()

        rule.onNodeWithText("+ page").performClick()
        // Robolectric records the started intent instead of launching it, so the test can read the
        // document id passed to ScanActivity.
        val scan = shadowOf(rule.activity).nextStartedActivity
        assertEquals(doc.id, scan.getStringExtra(ScanActivity.EXTRA_DOC))
    }

    @Test
    fun documentMenuDeletesAfterConfirming() {
        val doc = Store.addDoc(null, "Lease", listOf(TestDocs.page()), "eng")
        rule.onNodeWithText("All scans").performClick()
        rule.onNodeWithText("Lease").performClick()
        rule.onNodeWithText("⋯").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete this scan?").assertExists()
        rule.onNodeWithText("Delete for good").performClick()
        // The only scan is gone, so the list falls back to its empty message.
        rule.onNodeWithText("No scans yet.").assertExists()
        assertEquals(null, Store.doc(doc.id))
    }
}
