/*
 * Robolectric Compose tests of text reading, run end to end. A scan of drawn text is filed, queued
 * or compared, and then the recognised text is checked both in Store and on screen. One test
 * serves models from a local StubServer so that the best reader can be downloaded during the test.
 */
package com.syvefen.readersscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.OcrState
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrTest {
    @get:Rule
    val rule = TestDocs.rule<MainActivity>()

    /** Files a one-page scan of [text] drawn large, black on white. */
    private fun scanOf(text: String): Doc {
        // Large black text on white, so that the reader can recognise it.
        val bitmap = Bitmap.createBitmap(1000, 240, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText(text, 40f, 140f, Paint().apply { color = Color.BLACK; textSize = 72f; isAntiAlias = true })
        }
        val file = File(rule.activity.cacheDir, "page.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Store.addDoc(null, "Letter", listOf(file), "eng")
    }

    private fun openDoc() {
        rule.onNodeWithText("All scans").performClick()
        rule.onNodeWithText("Letter").performClick()
    }

    @Test
    fun filedScanIsReadAndItsTextShows() {
        val doc = scanOf("Hello world")
        // Queues the scan for reading, then waits up to a minute for Store to mark it done.
        Ocr.enqueue(rule.activity, doc.id)
        rule.waitUntil(60_000) { Store.doc(doc.id)!!.ocr == OcrState.DONE }
        // The default reading used the fast reader.
        assertEquals("fast", Store.doc(doc.id)!!.readBy)
        openDoc()
        rule.onNodeWithText("fast reader", substring = true).assertExists()
        rule.onNodeWithText("Text").performClick()
        rule.onNodeWithText("Hello world").assertExists()
    }

    @Test
    fun compareListsBothReadersAfterTheBestModelIsFetched() {
        // Serves the system's tessdata folder on the port it reports, so the model download stays
        // on this machine.
        StubServer(File("/usr/share/tesseract-ocr/5/tessdata"), 0, null, null).use { server ->
            (rule.activity.application as App).prefs.update { it.copy(modelsUrl = "http://127.0.0.1:${server.port()}") }
            scanOf("Hello world")
            openDoc()
            rule.onNodeWithText("⋯").performClick()
            rule.onNodeWithText("Compare readers").performClick()
            // Before the download, only the best reader fails.
            rule.waitUntil(60_000) { rule.onAllNodesWithText("text failed", substring = true).fetchSemanticsNodes().size == 1 }
            rule.onNodeWithText("Download the best reader").performClick()
            // After the download, both readers report word counts, and both read the text.
            rule.waitUntil(60_000) { rule.onAllNodesWithText("words", substring = true).fetchSemanticsNodes().size == 2 }
            assertEquals(2, rule.onAllNodesWithText("Hello world").fetchSemanticsNodes().size)
            // Once the model is present, the download button is gone.
            rule.onNodeWithText("Download the best reader").assertDoesNotExist()
        }
    }
}
