/*
 * Drives search through the UI. A document with one page and stored text is put in the Store. A
 * search for a word that isn't there must show the empty message, and a search for a phrase from
 * the text must list that sentence; clicking the hit opens the document.
 */
package com.syvefen.readersscanner

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.syvefen.readersscanner.data.Store
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val rule = TestDocs.rule<MainActivity>()

    private fun search(query: String, expect: String) {
        rule.onNodeWithText("⌕").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(query)
        // Fails the test unless some node shows [expect] within five seconds; results need not be
        // there right after the text is typed.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(expect)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun findsByTextWithSnippetAndOpens() {
        val doc = Store.addDoc(null, "Lease", listOf(TestDocs.page()), "eng")
        Store.setText(doc.id, listOf("The rent is due on the first day of each month."), "eng", "fast")
        search("zebra", "Nothing found.")
        // Leaves the empty result before the second search, which starts again from the symbol
        // node.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        search("first day", "The rent is due on the first day of each month.")
        rule.onNodeWithText("Lease").performClick()
        rule.onNodeWithText("Share").assertExists()
    }
}
