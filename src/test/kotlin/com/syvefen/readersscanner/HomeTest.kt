package com.syvefen.readersscanner

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun gridShowsAllScansAndANewFolder() {
        rule.onNodeWithText("All scans").assertExists()
        rule.onNodeWithText("+ New folder").performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Name of the new folder").assertExists()
        assertEquals(0, Store.folders().size)
        rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("Bills")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Bills").assertExists()
        assertEquals(listOf("Bills"), Store.folders().map { it.name })
    }
}
