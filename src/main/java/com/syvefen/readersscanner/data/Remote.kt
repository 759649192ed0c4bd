package com.syvefen.readersscanner.data

import android.content.Context
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/** The documents' PDFs: made on the device, or fetched from the document server. */
object Remote {
    private val state = MutableStateFlow<Map<String, Int?>>(emptyMap())

    /** Document id to download percent, while a received document's PDF downloads. */
    val progress: StateFlow<Map<String, Int?>> = state

    /** Where a received document's PDF is kept once fetched (`files/remote/<id>.pdf`). */
    private fun received(doc: Doc) = File(Store.pagesDir.parentFile, "remote/${doc.id}.pdf")

    /** Whether the document's PDF is on the device; a local document's is made from its pages. */
    fun hasPdf(doc: Doc): Boolean = !doc.remote || received(doc).exists()

    /**
     * The document's PDF: for a local document made from its page JPEGs (`cache/pdfs/<id>.pdf`),
     * for a received one fetched from the server once; null when it cannot be had.
     */
    suspend fun pdf(context: Context, settings: Settings, doc: Doc): File? = withContext(Dispatchers.IO) {
        if (!doc.remote) {
            val file = File(context.cacheDir, "pdfs/${doc.id}.pdf")
            // Made afresh each time, so it always has the document's current pages.
            file.parentFile!!.mkdirs()
            val tmp = File(file.path + ".tmp")
            tmp.outputStream().buffered().use { writePdf(doc.pages.map { it.file.readBytes() }, it) }
            file.takeIf { tmp.renameTo(it) }
        } else if (received(doc).exists() || settings.configured) {
            download(settings, doc)
        } else null
    }

    /**
     * The received PDF, fetched first as `<server>/<id>.pdf` with the settings' credentials when
     * it is not here; null on any failure (404 too). One at a time, so two callers never fetch it both.
     */
    @Synchronized
    private fun download(settings: Settings, doc: Doc): File? {
        val file = received(doc)
        if (file.exists()) return file
        val part = File(file.path + ".part")
        state.update { it + (doc.id to null) }
        return try {
            val c = URL(settings.server.trimEnd('/') + "/${doc.id}.pdf").openConnection() as HttpURLConnection
            val auth = "${settings.username}:${settings.password}".toByteArray()
            c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth, Base64.NO_WRAP))
            if (c.responseCode != HttpURLConnection.HTTP_OK) return null
            val total = c.contentLengthLong
            file.parentFile!!.mkdirs()
            c.inputStream.use { input ->
                part.outputStream().use { out ->
                    val buf = ByteArray(1 shl 16)
                    var done = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        if (total > 0) state.update { it + (doc.id to (done * 100 / total).toInt()) }
                    }
                }
            }
            file.takeIf { part.renameTo(it) }
        } catch (e: IOException) {
            null
        } finally {
            part.delete()
            state.update { it - doc.id }
        }
    }

    /**
     * Writes a PDF of [jpegs], one page each, as DCTDecode images at 150 dpi, with a classic
     * cross-reference table. Objects: 1 catalog, 2 page tree, then page, contents, image per page.
     */
    internal fun writePdf(jpegs: List<ByteArray>, out: OutputStream) {
        val offsets = ArrayList<Int>()
        var size = 0
        fun put(b: ByteArray) { out.write(b); size += b.size }
        fun puts(s: String) = put(s.toByteArray(Charsets.ISO_8859_1))
        fun obj(s: String) { offsets += size; puts("${offsets.size} 0 obj\n$s") }
        puts("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n")
        obj("<< /Type /Catalog /Pages 2 0 R >>\nendobj\n")
        obj("<< /Type /Pages /Kids [${jpegs.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] /Count ${jpegs.size} >>\nendobj\n")
        jpegs.forEachIndexed { i, jpeg ->
            val (w, h, components) = jpegSize(jpeg)
            val pw = w * 72 / 150
            val ph = h * 72 / 150
            val draw = "q $pw 0 0 $ph 0 0 cm /Im0 Do Q"
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $pw $ph] /Resources << /XObject << /Im0 ${5 + 3 * i} 0 R >> >> " +
                "/Contents ${4 + 3 * i} 0 R >>\nendobj\n")
            obj("<< /Length ${draw.length} >>\nstream\n$draw\nendstream\nendobj\n")
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /Device${if (components == 1) "Gray" else "RGB"} " +
                "/BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n")
            put(jpeg)
            puts("\nendstream\nendobj\n")
        }
        val xref = size
        puts("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { puts(String.format(Locale.ROOT, "%010d 00000 n \n", it)) }
        puts("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    }

    /** Width, height and colour components from a JPEG's start-of-frame marker. */
    internal fun jpegSize(jpeg: ByteArray): Triple<Int, Int, Int> {
        fun u16(at: Int) = (jpeg[at].toInt() and 0xff shl 8) or (jpeg[at + 1].toInt() and 0xff)
        var at = 2
        while (at + 9 < jpeg.size) {
            val marker = jpeg[at + 1].toInt() and 0xff
            // SOF0-SOF15, less DHT (C4), JPG (C8) and DAC (CC).
            if (marker in 0xc0..0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                return Triple(u16(at + 7), u16(at + 5), jpeg[at + 9].toInt())
            }
            at += 2 + u16(at + 2)
        }
        error("no JPEG frame")
    }
}
