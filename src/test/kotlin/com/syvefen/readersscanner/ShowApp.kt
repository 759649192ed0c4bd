/*
 * Launches MainActivity, or ScanActivity when the show property is scan, through an
 * ActivityScenario under an empty Compose rule. On the scan path the camera request is answered at
 * once with a drawn photo, and the wait runs until the scan session reports allReady. Then the
 * main looper and Compose are given about a second to settle. The text of every semantics node is
 * printed depth-first, and the decor view is drawn into a PNG under target.
 */
package com.syvefen.readersscanner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.IntentCompat
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the app under Robolectric (the host), prints the texts on its screen and
 * writes a PNG of it. `-Dshow=scan` opens ScanActivity instead of MainActivity (see README).
 */
/** Answers the camera ScanActivity opened, as the host does, with a photo of a page on a table. */
private fun answerCamera(a: ScanActivity) {
    // Takes the pending camera request; this also removes it from the shadow's queue.
    val sent = shadowOf(a).nextStartedActivityForResult
    val photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
    // A dark grey table with a white 400 × 440 sheet from (200, 80) to (600, 520).
    Canvas(photo).apply { drawColor(Color.DKGRAY); drawRect(200f, 80f, 600f, 520f, Paint().apply { color = Color.WHITE }) }
    // The camera writes to the URI the request gives as EXTRA_OUTPUT, so the photo is written
    // there.
    val uri = IntentCompat.getParcelableExtra(sent.intent, MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
    a.contentResolver.openOutputStream(uri)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    // The result has no data Intent; the photo is already at the output URI.
    shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null)
}

private fun ready(scenario: ActivityScenario<*>): Boolean {
    var ready = false
    // onActivity runs the block on the main thread before returning, so the flag is set once it is
    // read.
    scenario.onActivity { ready = (it as ScanActivity).session.allReady }
    return ready
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowApp {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = TestDocs.mainThreadEffects { createEmptyComposeRule(it) }

    @Test
    fun show() {
        // Without the property the main screen is shown, and its file is named screen-home.png.
        val which = System.getProperty("show") ?: "home"
        ActivityScenario.launch(if (which == "scan") ScanActivity::class.java else MainActivity::class.java).use {
            if (which == "scan") it.onActivity { a -> answerCamera(a as ScanActivity) }
            // Polls for up to 30 seconds, idling the main looper each time; off the scan path the
            // condition holds at once.
            rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); which != "scan" || ready(it) }
            repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); rule.waitForIdle() }  // images decoded off the main thread
            // Depth-first: a node's own texts come before its children's.
            fun texts(n: SemanticsNode): List<String> =
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
            println("== screen texts ==")
            // The unmerged tree keeps each child's text as its own entry rather than merged into
            // its parent's.
            texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
            // The path is relative to the working directory the test runs in.
            val png = File("target/screen-$which.png")
            it.onActivity { a ->
                val view = a.window.decorView
                // The bitmap takes the decor view's laid-out size, so the PNG covers the whole
                // window.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                png.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            }
            println("== screenshot: ${png.absolutePath} ==")
        }
    }
}
