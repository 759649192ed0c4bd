package com.syvefen.readersscanner

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.syvefen.readersscanner.data.Store
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun findsByTextWithSnippetAndOpens() {
        val doc = Store.addDoc(null, "Lease", listOf(TestDocs.page()), "eng")
        Store.setText(doc.id, listOf("The rent is due on the first day of each month."), "eng", "fast")
        rule.onNodeWithText("⌕").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("first day")
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Lease")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("The rent is due on the first day of each month.").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("zebra")
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Nothing found.")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("lea")
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Lease")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lease").performClick()
        rule.onNodeWithText("Share").assertExists()
    }
}
