/*
 * Shrinks a PDF by rewriting it object by object. It reads the last startxref offset from the
 * file's tail and parses the classic xref table there into a map from object number to byte
 * offset. It then copies each object in file-offset order into a temporary file, swapping in
 * smaller JPEG streams from the caller's callback, and finally appends a new xref table and
 * trailer built from the offsets it actually wrote. Every helper reads through the one shared
 * RandomAccessFile by seeking, so reads are never interleaved with anything else.
 */
package com.syvefen.readersscanner.data

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.util.Locale

/**
 * PDF shrinker that works on the raw file.
 *
 * Every DCTDecode image stream (DeviceRGB or DeviceGray, no /SMask) is handed to
 * [shrink]. Its result replaces the original only when it is at most 90% of the
 * original size. Every other object is copied verbatim, and the rewritten file
 * gets its own cross-reference table.
 *
 * Only a single classic xref table with a plain trailer is understood. Anything
 * else aborts, so the original stays the one to use.
 */
object LightPdf {

    /**
     * Returned by the shrink callback. A components value of 1 makes the stream DeviceGray; any
     * other value makes it DeviceRGB.
     */
    class Picture(val jpeg: ByteArray, val width: Int, val height: Int, val components: Int)

    const val SIDE = 1754
    const val QUALITY = 50

    /**
     * Rewrite [src] into [out] with [shrink] applied to every JPEG image stream.
     * Returns false, leaving [out] untouched, on anything unfamiliar, so the caller
     * must be prepared to use the original.
     *
     * [shrink] gets the raw JPEG bytes of one image and returns its replacement, or
     * null to keep the image. [out] is written to a temp file that is renamed over
     * it only on success.
     */
    fun write(src: File, out: File, shrink: (ByteArray) -> Picture?): Boolean {
        // The temp file sits beside out, named out's path plus ".tmp".
        val tmp = File(out.path + ".tmp")
        // runCatching turns any exception into false, whether from a malformed number, a short
        // read or an index past the token list.
        val ok = runCatching {
            RandomAccessFile(src, "r").use { rewrite(it, tmp, shrink) }
        }.getOrDefault(false)
        if (!ok) { tmp.delete(); return false }
        // out is deleted first because renaming onto an existing file is platform-dependent with
        // java.io.File, and the rename's own result is returned.
        out.delete()
        return tmp.renameTo(out)
    }

    private val latin: Charset = Charsets.ISO_8859_1

    private fun rewrite(
        f: RandomAccessFile,
        tmp: File,
        shrink: (ByteArray) -> Picture?,
    ): Boolean {
        val fileLen = f.length()

        // startxref, from the tail of the file.
        val tailStart = maxOf(0L, fileLen - 2048)
        val tail = String(read(f, tailStart, (fileLen - tailStart).toInt()), latin)
        // The last match is taken, so a file with several startxref keywords uses the final one.
        val sx = Regex("startxref\\s+(\\d+)").findAll(tail).lastOrNull() ?: return false
        val xrefPos = sx.groupValues[1].toLong()
        if (xrefPos <= 0 || xrefPos >= fileLen) return false

        // The whole cross-reference section (xref table + trailer), up to the end of the file.
        val afterXref = fileLen - xrefPos
        // The whole section is read into memory as one Int-sized array, which is why it is capped
        // at 8,000,000 bytes.
        if (afterXref > 8_000_000) return false
        val xrefBody = String(read(f, xrefPos, afterXref.toInt()), latin)
        val trailerIdx = xrefBody.indexOf("trailer")
        // Not a classic xref section we can read (e.g. an xref stream).
        if (!xrefBody.startsWith("xref") || trailerIdx < 0) return false
        val trailer = xrefBody.substring(trailerIdx)
        val rootObj = Regex("/Root\\s+(\\d+)\\s+0\\s+R").find(trailer)?.groupValues?.get(1) ?: return false
        val infoObj = Regex("/Info\\s+(\\d+)\\s+0\\s+R").find(trailer)?.groupValues?.get(1)
        // A trailer carrying another section (/Prev) or an /Encrypt entry is not a single clean save we can reproduce.
        if (trailer.contains("/Prev") || trailer.contains("/Encrypt")) return false

        // Skips the four-byte "xref" keyword and stops before "trailer", leaving only the
        // subsection numbers and entries.
        val bodyText = xrefBody.substring(4, trailerIdx).trim()
        val tokens = bodyText.split(Regex("\\s+"))
        // Only in-use entries ("n"); free entries ("f") are skipped.
        val offsets = HashMap<Int, Long>()
        var k = 0
        // Each subsection is a "first count" pair followed by count triples of offset, generation
        // and flag. For example, "0 3 0000000000 65535 f 0000000017 00000 n 0000000081 00000 n"
        // yields {1:17, 2:81}.
        while (k + 1 < tokens.size) {
            val first = tokens[k].toInt(); val count = tokens[k + 1].toInt(); k += 2
            for (i in 0 until count) {
                if (tokens[k + 2] == "n") offsets[first + i] = tokens[k].toLong()   // only in-use objects are real
                k += 3
            }
        }
        if (offsets.isEmpty()) return false             // no in-use objects at all → nothing to read

        // Each object's body spans from its offset to the next object's offset, or
        // to the xref.
        val byPos = offsets.entries.sortedBy { it.value }
        // Each object ends where the next-positioned object begins, and the last one ends at
        // xrefPos. With offsets 17 and 81 and xref at 500, the spans are [17,81) and [81,500).
        val endPos = byPos.drop(1).map { it.value } + xrefPos

        val newOff = HashMap<Int, Long>()
        // A running byte count stands in for the stream position, so each new offset is known as
        // it is written.
        return BufferedOutputStream(FileOutputStream(tmp), 1 shl 16).use { out ->
            var size = 0L
            fun put(b: ByteArray) { out.write(b); size += b.size }
            fun puts(s: String) = put(s.toByteArray(latin))

            puts(header(f))
            // Binary marker comment line.
            puts("%\u00e2\u00e3\u00cf\u00d3\n")

            for ((i, e) in byPos.withIndex()) {
                val num = e.key; val start = e.value; val end = endPos[i]
                val body = read(f, start, (end - start).toInt())
                // Only the first 4096 bytes are decoded for matching, so an object's header and
                // stream dictionary must fall within them.
                val head = String(body, 0, minOf(body.size, 4096), latin)

                // The object header must carry the number the xref gave it, with generation 0.
                // Otherwise the whole rewrite returns false and the stream is still closed by use.
                val objMatch = Regex("^\\s*$num\\s+0\\s+obj").find(head) ?: return false
                newOff[num] = size

                // Try to redraw this object's image. Any unfamiliar shape just
                // leaves it to be copied verbatim.
                val rebuilt = tryShrink(body, head, objMatch, byPos, endPos, f, shrink)
                if (rebuilt != null) {
                    // A rebuilt object is always written with generation 0, and its dictionary
                    // starts right after the original "obj" keyword.
                    puts("$num 0 obj\n${rebuilt.first.trimStart()}\nstream\n")
                    put(rebuilt.second)
                    puts("\nendstream\nendobj\n")
                } else {
                    put(body)
                    // Adds a newline if needed so the next object's header starts on its own line.
                    if (body.isNotEmpty() && body.last() != '\n'.code.toByte()) puts("\n")
                }
            }

            // Fresh cross-reference table and trailer, over what we actually wrote.
            val xrefAt = size
            // Objects 1, 2 and 5 give /Size 6, with entries 0, 3 and 4 written as free.
            val nextSize = (newOff.keys.maxOrNull() ?: 0) + 1   // every gap is a free slot
            puts("xref\n0 $nextSize\n")
            for (id in 0 until nextSize) {
                val off = newOff[id]
                // Every entry is exactly 20 bytes: a ten-digit offset, a five-digit generation, a
                // flag and a space plus newline.
                puts(if (off != null) String.format(Locale.ROOT, "%010d 00000 n \n", off) else "0000000000 65535 f \n")
            }
            // The new trailer carries only /Size, /Root and, if present, /Info.
            puts("trailer\n<< /Size $nextSize /Root $rootObj 0 R" +
                (infoObj?.let { " /Info $it 0 R" } ?: "") +
                " >>\nstartxref\n$xrefAt\n%%EOF\n")
            true
        }
    }

    // ── raw object I/O ─────────────────────────────────────────────────────

    private fun header(f: RandomAccessFile): String {
        val n = minOf(f.length(), 16L).toInt()
        val t = String(read(f, 0, n), latin)
        // Keeps the first line of the first 16 bytes and strips a trailing CR.
        val v = t.substringBefore('\n').trimEnd('\r')
        return if (v.startsWith("%PDF-")) "$v\n" else "%PDF-1.5\n"
    }

    /** The object's full raw body, whole — for resolving an indirect /Length. */
    private fun whole(
        byPos: List<Map.Entry<Int, Long>>, endPos: List<Long>,
        f: RandomAccessFile, num: Int,
    ): ByteArray? {
        val i = byPos.indexOfFirst { it.key == num }
        if (i < 0) return null
        return read(f, byPos[i].value, (endPos[i] - byPos[i].value).toInt())
    }

    private fun number(
        byPos: List<Map.Entry<Int, Long>>, endPos: List<Long>,
        f: RandomAccessFile, s: String,
    ): Int? {
        // A value without "R" is a direct integer. "12 0 R" reads object 12 and returns the first
        // integer after "obj", such as 3456 from "12 0 obj 3456 endobj".
        if (!s.contains("R")) return s.trim().toIntOrNull()
        val ref = s.trim().split(Regex("\\s+"))[0].toInt()
        val b = whole(byPos, endPos, f, ref) ?: return null
        return Regex("obj\\s+(\\d+)").find(String(b, latin))?.groupValues?.get(1)?.toIntOrNull()
    }

    // ── image redraw ───────────────────────────────────────────────────────

    /**
     * If [body] is a DCTDecode image stream that [shrink] redraws to at most 90% of
     * its size, returns its rewritten dictionary and the new JPEG bytes; otherwise null.
     */
    private fun tryShrink(
        body: ByteArray, head: String, objMatch: MatchResult,
        byPos: List<Map.Entry<Int, Long>>, endPos: List<Long>,
        f: RandomAccessFile, shrink: (ByteArray) -> Picture?,
    ): Pair<String, ByteArray>? {
        // The search starts just after the object header and stays within head.
        val kw = Regex(">>\\s*stream\\r?\\n").find(head, objMatch.range.last + 1) ?: return null
        // The dictionary runs from after "obj" through its closing ">>".
        val dict = head.substring(objMatch.range.last + 1, kw.range.first + 2)
        val lenM = Regex("/Length\\s+(\\d+(?:\\s+0\\s+R)?)").find(dict)
        val csM = Regex("/ColorSpace\\s*/Device(RGB|Gray)\\b").find(dict)
        val length = lenM?.let { number(byPos, endPos, f, it.groupValues[1]) }
        // Stream data begins after the "stream" keyword and its line ending.
        val dataStart = kw.range.last + 1
        if (!Regex("/Subtype\\s*/Image").containsMatchIn(dict) ||
            !Regex("/Filter\\s*(?:\\[\\s*)?/DCTDecode\\s*(?:]|/|>|\\s)").containsMatchIn(dict) ||
            dict.contains("/SMask") || lenM == null || csM == null || length == null ||
            dataStart + length > body.size) return null
        val pic = shrink(body.copyOfRange(dataStart, dataStart + length)) ?: return null
        // With a length of 100000, a replacement of up to 90000 bytes is accepted.
        if (pic.jpeg.size > length * 0.9) return null
        val sized = Regex("/Height\\s+\\d+").replaceFirst(
            Regex("/Width\\s+\\d+").replaceFirst(dict, "/Width ${pic.width}"),
            "/Height ${pic.height}",
        )
        // An indirect /Length is replaced by a direct value, while the length object itself is
        // still copied unchanged.
        val newDict = sized
            .replace(lenM.value, "/Length ${pic.jpeg.size}")
            .replace(csM.value, if (pic.components == 1) "/ColorSpace /DeviceGray" else "/ColorSpace /DeviceRGB")
        return newDict to pic.jpeg
    }

    /**
     * Seeks the shared file pointer. readFully throws if fewer than n bytes remain, and write
     * turns that into false.
     */
    private fun read(f: RandomAccessFile, pos: Long, n: Int): ByteArray {
        val b = ByteArray(n)
        f.seek(pos); f.readFully(b); return b
    }
}
