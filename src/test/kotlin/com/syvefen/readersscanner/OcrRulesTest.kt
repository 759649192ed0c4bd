/*
 * Robolectric tests of reading rules: how Reflow joins recognised lines, and what Ocr.trial
 * reports for a language with no model.
 */
package com.syvefen.readersscanner

import androidx.test.core.app.ApplicationProvider
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.Reader
import com.syvefen.readersscanner.data.Reflow
import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OcrRulesTest {
    @Test
    fun linesJoinIntoParagraphs() {
        // Blank lines, even ones holding only spaces, split paragraphs; "re-" before "ad" joins
        // into "read"; "Well-" before a capital keeps its hyphen; runs of spaces collapse.
        assertEquals(
            "A long sen tence, read again.\n\nWell-Known end-",
            Reflow.page("  A long  sen\ntence, re-\nad again.\n \n\nWell-\nKnown end-\n"),
        )
    }

    @Test
    fun aLanguageWithoutModelIsTheTrialsError() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val doc = Store.addDoc(null, null, listOf(File.createTempFile("page", ".png")), "deu")
        val trial = runBlocking { Ocr.trial(app, doc, Reader.FAST) }
        // The "deu" trial fails with an error and gives no pages.
        assertTrue(trial.error!!.startsWith("text failed"))
        assertEquals(emptyList<String>(), trial.pages)
    }
}
