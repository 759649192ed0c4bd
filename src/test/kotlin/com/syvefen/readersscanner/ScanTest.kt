/*
 * Robolectric Compose test of the scanning flow from camera to saved document. snap answers each
 * camera request by writing a JPEG to the request's output Uri and returning RESULT_OK, then waits
 * for the session to finish preparing. The test then edits the drafts (crop, turn, filter), saves
 * them into a new folder, and checks the stored pages' size, corners and colours.
 */
package com.syvefen.readersscanner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.IntentCompat
import com.syvefen.readersscanner.data.Filter
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    /**
     * Order 0 runs before the order-1 rule starts ScanActivity.
     */
    @get:Rule(order = 0)
    val freshRoots = object : ExternalResource() {
        override fun before() = TestDocs.forgetFileProviderRoots()
    }

    @get:Rule(order = 1)
    val rule = TestDocs.rule<ScanActivity>()

    /** Answers the camera the activity started, as the host, with [photo]. */
    private fun snap(photo: Bitmap) {
        val a = rule.activity
        // The activity's pending camera request, recorded by Robolectric.
        val sent = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.action)
        val uri = IntentCompat.getParcelableExtra(sent.intent, MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        a.contentResolver.openOutputStream(uri)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null)
        waitReady()
    }

    /**
     * Idles the main looper on every poll, so work posted there runs, until every draft is ready.
     */
    private fun waitReady() = rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.activity.session.allReady }

    /**
     * The mean of the red, green and blue values, from 0 to 255.
     */
    private fun grey(c: Int) = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3

    @Test
    fun scansTwoPagesIntoANewFolder() {
        snap(pagePhoto())
        rule.onNodeWithText("+ page").performClick()
        snap(tablePhoto())
        val drafts = rule.activity.session.drafts
        assertEquals(2, drafts.size)
        // Two drafts, with the flat table photo marked as blurred.
        rule.onNodeWithText("page 2 of 2 · blurred").assertExists()
        // No page in the second photo: the crop view says so, and done keeps the whole photo.
        rule.onNodeWithText("Crop").performClick()
        rule.onNodeWithText("Find the page").performClick()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("No page found in this photo").fetchSemanticsNodes().isNotEmpty() }
        // With no page found, Done keeps the whole photo.
        rule.onNodeWithText("Done").performClick()
        // Four quarter turns come back upright, a fifth turns it.
        repeat(4) { rule.onNodeWithText("Turn").performClick() }
        // Rotation is in degrees: 4 × 90 wraps back to 0.
        assertEquals(0, drafts[1].rotation)
        rule.onNodeWithText("Turn").performClick()
        assertEquals(90, drafts[1].rotation)
        // The filter cycles through all and wraps around.
        listOf("Auto", "Grey", "B&W", "Original", "Auto").zipWithNext { from, to ->
            rule.onNodeWithText(from).performClick()
            rule.onNodeWithText(to).assertExists()
        }
        // One more tap moves from Auto to Grey, the filter kept for this page.
        rule.onNodeWithText("Auto").performClick()
        assertEquals(Filter.GREY, drafts[1].filter)
        // Waits again for the edited draft to be ready before saving.
        waitReady()
        rule.onNodeWithText("Save").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Receipt")
        rule.onNodeWithText("New folder", substring = true).performClick()
        // The folder name field is the last text field, after the document name field.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Letters")
        rule.onNodeWithText("OK").performClick()

        assertTrue(rule.activity.isFinishing)
        val folder = Store.folders().single { it.name == "Letters" }
        val doc = Store.docs(folder.id).single()
        assertEquals("Receipt", doc.name)
        assertEquals(2, Store.pageCount(doc))
        val (upright, turned) = doc.pages.map { BitmapFactory.decodeFile(it.file.path) }
        // Straightened: about the page's own size (≈395×595), with no table left at its corners.
        assertEquals(395f, upright.width.toFloat(), 20f)
        assertEquals(595f, upright.height.toFloat(), 20f)
        for ((x, y) in listOf(20 to 20, upright.width - 20 to 20, 20 to upright.height - 20, upright.width - 20 to upright.height - 20)) {
            // Points 20 px in from each corner must be light page, not the table, whose grey is
            // 55.
            assertTrue(grey(upright.getPixel(x, y)) > 200)
        }
        // The whole second photo, turned a quarter and grey; the first page keeps its blue ink.
        assertEquals(800 to 600, turned.width to turned.height)
        val px = IntArray(turned.width * turned.height).also { turned.getPixels(it, 0, turned.width, 0, 0, turned.width, turned.height) }
        // Grey means every pixel's red and blue values are close.
        assertTrue(px.all { abs(Color.red(it) - Color.blue(it)) < 12 })
        val upx = IntArray(upright.width * upright.height).also { upright.getPixels(it, 0, upright.width, 0, 0, upright.width, upright.height) }
        // Somewhere on the first page, the blue ink still outweighs its red.
        assertTrue(upx.any { Color.blue(it) - Color.red(it) > 60 })
    }
}
