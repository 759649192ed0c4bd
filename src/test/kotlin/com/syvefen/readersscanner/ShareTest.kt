/*
 * Checks what the app hands to other apps for a document: a shared PDF with shrunk page images,
 * the page images, the text, the PDF opened for viewing, a saved copy, and a received document's
 * PDF fetched over HTTP from a local server. Each test drives the Compose UI and then takes the
 * Intent the app started from Robolectric's shadow of the application or activity. It reads the
 * content URI that Intent carries. Background work posts to the main looper, so every wait idles
 * that looper while it polls. FileProvider's static root cache is cleared before each test.
 */
package com.syvefen.readersscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.syvefen.readersscanner.data.Remote
import com.syvefen.readersscanner.data.Store
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {
    @get:Rule
    val rule = TestDocs.rule<MainActivity>()
    private val app get() = rule.activity.application as App

    /**
     * Runs before each test so FileProvider builds its roots again from this test's app rather
     * than from a cached earlier one.
     */
    @Before
    fun forgetFileProviderRoots() = TestDocs.forgetFileProviderRoots()

    /** A noisy page JPEG of [w] × [h] at quality 95. */
    private fun page(w: Int, h: Int): File {
        // A fixed seed gives the same pixels, and so the same JPEG sizes, on every run.
        val r = Random(1)
        val file = File.createTempFile("page", ".jpg", app.cacheDir)
        file.outputStream().use {
            // Each pixel is its column divided by 8 plus a random value, with the top byte forced
            // to opaque alpha. In a 2400-wide page, index 2405 is column 5, 5 / 8 = 0, so that
            // pixel is just the random colour. The noise makes the JPEG large enough for the
            // shrink check to measure.
            val px = IntArray(w * h) { (it % w / 8 + r.nextInt(0xffffff)) or (0xff shl 24) }
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        return file
    }

    private fun open(name: String) {
        rule.onNodeWithText("All scans").performClick()
        rule.onNodeWithText(name).performClick()
    }

    /** Waits for [done], running what the app's background work posts to the main thread. */
    private fun await(done: () -> Boolean) = rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /**
     * Matches substrings, so a message only needs to contain [text].
     */
    private fun shows(text: String) = await { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun menu(item: String) {
        rule.onNodeWithText("⋯").performClick()
        rule.onNodeWithText(item).performClick()
    }

    /**
     * Waits until a started activity has been recorded, then takes it. nextStartedActivity removes
     * it from the queue, so the next call sees the next start.
     */
    private fun started(): Intent {
        await { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Reads the whole stream behind [uri]; the !! fails the test if the resolver gives no stream.
     */
    private fun read(uri: Uri) = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    /** Answers the save-copy picker with a new file and returns that file once written. */
    private fun saveCopy(): File {
        // The nanosecond stamp gives each call its own target, so a second save can't reuse an
        // earlier file.
        val target = File(app.cacheDir, "copy${System.nanoTime()}.pdf")
        menu("Save a PDF copy")
        // Only peeks at the request so that receiveResult below can answer that same intent.
        val asked = shadowOf(rule.activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.action)
        shadowOf(rule.activity).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        // The toast is the sign that the copy has been written; callers then check its text.
        await { ShadowToast.shownToastCount() > 0 }
        return target
    }

    @Test
    fun sharesShrunkPdfImagesAndText() {
        val doc = Store.addDoc(null, "Letter", listOf(page(2400, 1800), page(2000, 1500)), "eng")
        Store.setText(doc.id, listOf("Dear Ann,", "Yours, Bob"), "eng", "fast")
        // The page files' total size before sharing, the baseline for the size check below.
        val sizes = Store.doc(doc.id)!!.pages.sumOf { it.file.length() }
        open("Letter")
        rule.onNodeWithText("Share").performClick()
        rule.onNodeWithText("PDF").performClick()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "application/pdf", send.action to send.type)
        val pdf = read(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)
        // ISO-8859-1 maps each byte to one char, so regex offsets in [text] are byte offsets in
        // [pdf], which copyOfRange relies on.
        val text = String(pdf, Charsets.ISO_8859_1)
        // The shared PDF has to be under half of the page JPEGs' combined size.
        assertTrue(pdf.size < sizes / 2)
        // Both pages come down to 1754 on the long side, and their new JPEGs decode.
        val pictures = Regex("/Width 1754 /Height 1316 /ColorSpace /DeviceRGB .*?/Length (\\d+) >>\nstream\n").findAll(text).toList()
        assertEquals(2, pictures.size)
        for (picture in pictures) {
            // The image data is the [Length] bytes right after the matched "stream" line.
            val jpeg = pdf.copyOfRange(picture.range.last + 1, picture.range.last + 1 + picture.groupValues[1].toInt())
            assertEquals(1754, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        }

        rule.onNodeWithText("Share").performClick()
        rule.onNodeWithText("Page images").performClick()
        val images = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.action)
        assertEquals(2, images.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        rule.onNodeWithText("Share").performClick()
        // Several nodes carry this text; the last one is clicked.
        rule.onAllNodesWithText("Text").onLast().performClick()
        // The two pages' texts are joined with a blank line between them.
        assertEquals("Dear Ann,\n\nYours, Bob", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun opensAndSavesTheDocumentPdf() {
        Store.addDoc(null, "Bill", listOf(page(800, 600)), "eng")
        open("Bill")
        menu("Open the PDF with…")
        val view = started()
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
        // The viewer gets read permission on the URI through this flag.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val pdf = read(view.data!!)
        // An 800×600 page gives a 384×288 box, each side scaled by 0.48.
        assertTrue(String(pdf, Charsets.ISO_8859_1).contains("/MediaBox [0 0 384 288]"))
        // The folder's document menu saves the copy too (once the closed menu has let go of back).
        rule.waitForIdle()
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("Bill").performTouchInput { longClick() }
        // The saved copy has to hold exactly the bytes that were opened for viewing.
        assertArrayEquals(pdf, saveCopy().readBytes())
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun receivedDocumentFetchesItsPdf() {
        // Both received documents have no pages; only this one gets a PDF on the server, stored
        // under its id.
        val doc = Store.addDoc(null, "From Ann", emptyList(), "eng", remote = true)
        Store.addDoc(null, "Unknown", emptyList(), "eng", remote = true)
        val root = File(app.cacheDir, "server").apply { mkdirs() }
        val bytes = "%PDF-1.4 Ann's letter".toByteArray()
        File(root, "${doc.id}.pdf").writeBytes(bytes)
        // Port 0 lets the server take a free port, read back through port().
        StubServer(root, 0, "ann", "secret").use { server ->
            open("From Ann")
            // No server is set yet, so opening the document can only report that one is needed.
            shows("PDF needs a server")
            rule.activity.onBackPressedDispatcher.onBackPressed()
            // Points the app at the local server with the credentials the server checks.
            app.prefs.update { it.copy(server = "http://127.0.0.1:${server.port()}", username = "ann", password = "secret") }
            rule.onNodeWithText("Unknown").performClick()
            // The server has no file for this document and answers 404.
            shows("PDF unavailable")
            rule.activity.onBackPressedDispatcher.onBackPressed()
            rule.onNodeWithText("From Ann").performClick()
            // Waits until Remote reports that the fetched PDF is present.
            await { Remote.hasPdf(doc) }
            shows("received")
            rule.onNodeWithText("PDF unavailable", substring = true).assertDoesNotExist()
            // The saved copy is the server's bytes, unchanged.
            assertArrayEquals(bytes, saveCopy().readBytes())
        }
    }
}
