/*
 * Plain JUnit tests of LightPdf.write. Each test builds a one-image PDF with Remote.writePdf, may
 * edit its text, and then rewrites it with a fake shrinker of fixed output size. The tests check
 * the swapped image stream, the rebuilt xref offsets (also under a locale with other digits), the
 * shrink threshold, and that unsupported PDFs are refused without touching the output.
 */
package com.syvefen.readersscanner

import com.syvefen.readersscanner.data.LightPdf
import com.syvefen.readersscanner.data.Remote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.Locale

class LightPdfTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** A PDF of one 1000-byte RGB "JPEG" (a frame header, then zeros), as the app writes it. */
    private fun src(change: (String) -> String = { it }): File {
        // The header bytes go at the start; the rest stays zero, so the stream is 1000 bytes long.
        val jpeg = ByteArray(1000).also { byteArrayOf(-1, -40, -1, -64, 0, 11, 8, 0, 80, 0, 100, 3).copyInto(it) }
        val file = tmp.newFile()
        file.outputStream().use { Remote.writePdf(listOf(jpeg), it) }
        // ISO-8859-1 maps each byte to one char and back, so text edits keep the binary stream
        // intact, and char indices equal byte offsets.
        file.writeText(change(file.readText(Charsets.ISO_8859_1)), Charsets.ISO_8859_1)
        return file
    }

    /**
     * Ignores its input and returns size bytes of 7 as a 50×40 picture whose last argument is 1,
     * which the next test expects to be written as /DeviceGray.
     */
    private fun shrinkTo(size: Int) = { _: ByteArray -> LightPdf.Picture(ByteArray(size) { 7 }, 50, 40, 1) }

    @Test
    fun shrinksAJpegStreamAndIndexesTheNewFile() {
        val out = tmp.newFile()
        // 900 of 1000 bytes is exactly a tenth smaller, so the stream is replaced.
        assertTrue(LightPdf.write(src(), out, shrinkTo(900)))
        val text = out.readText(Charsets.ISO_8859_1)
        assertTrue(text.contains("/Width 50 /Height 40 /ColorSpace /DeviceGray /BitsPerComponent 8 /Filter /DCTDecode /Length 900 >>"))
        assertTrue(text.contains(String(ByteArray(900) { 7 }, Charsets.ISO_8859_1) + "\nendstream"))
        // Every in-use entry of the new xref table points at its object's header.
        val xref = Regex("startxref\n(\\d+)").find(text)!!.groupValues[1].toInt()
        val size = Regex("xref\n0 (\\d+)\n").find(text, xref)!!.groupValues[1].toInt()
        // Skips "xref\n" (5 chars) and the "0 N" line; each entry is then 20 bytes.
        val entries = text.substring(text.indexOf("\n", xref + 5) + 1).chunked(20).take(size)
        // Entry 0 is the free head, and objects 1 to 5 are in use.
        assertEquals(listOf(1, 2, 3, 4, 5), entries.indices.filter { entries[it].endsWith("n \n") })
        // An entry's first 10 chars are its object's offset, where "i 0 obj" must begin.
        entries.forEachIndexed { i, e -> if (i > 0) assertTrue(text.startsWith("$i 0 obj", e.take(10).toInt())) }
    }

    @Test
    fun writesAsciiOffsetsWhereTheLocaleHasOtherDigits() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        // Reruns the offset checks under that locale, and restores the old default even if they
        // fail, so that other tests are unaffected.
        try { shrinksAJpegStreamAndIndexesTheNewFile() } finally { Locale.setDefault(locale) }
    }

    @Test
    fun keepsAStreamThatWouldNotShrinkByATenth() {
        val out = tmp.newFile()
        // 901 is above 900 (a tenth off 1000), so the original RGB stream stays.
        assertTrue(LightPdf.write(src(), out, shrinkTo(901)))
        assertTrue(out.readText(Charsets.ISO_8859_1).contains("/Width 100 /Height 80 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length 1000 >>"))
    }

    @Test
    fun refusesXrefStreamsPrevAndEncryptAndLeavesTheOutputAlone() {
        // Prefilled, so it can be shown that a refusal leaves the output as it was.
        val out = tmp.newFile().apply { writeText("old") }
        for (change in listOf<(String) -> String>(
            { it.replace("xref\n0", "9 0 obj\n<< /Type /XRef >>\n0") },
            { it.replace("/Root 1 0 R >>", "/Root 1 0 R /Prev 9 >>") },
            { it.replace("/Root 1 0 R >>", "/Root 1 0 R /Encrypt 9 0 R >>") },
        )) {
            assertFalse(LightPdf.write(src(change), out, shrinkTo(10)))
            assertEquals("old", out.readText())
            // No temporary file is left beside the output.
            assertFalse(File(out.path + ".tmp").exists())
        }
    }
}
