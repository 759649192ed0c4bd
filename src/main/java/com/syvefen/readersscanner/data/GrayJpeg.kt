package com.syvefen.readersscanner.data

import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * A baseline JPEG encoder for 8-bit gray images (one component), which Bitmap.compress cannot
 * write; it uses the JPEG standard's example luminance tables (ITU T.81, annex K).
 */
internal object GrayJpeg {
    private val LUMA = intArrayOf(
        16, 11, 10, 16, 24, 40, 51, 61, 12, 12, 14, 19, 26, 58, 60, 55,
        14, 13, 16, 24, 40, 57, 69, 56, 14, 17, 22, 29, 51, 87, 80, 62,
        18, 22, 37, 56, 68, 109, 103, 77, 24, 35, 55, 64, 81, 104, 113, 92,
        49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95, 98, 112, 100, 103, 99,
    )
    private val DC_BITS = intArrayOf(0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0)
    private val DC_VALS = IntArray(12) { it }
    private val AC_BITS = intArrayOf(0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d)
    private val AC_VALS = ("01020300041105122131410613516107227114328191a1082342b1c11552d1f0243362728209" +
        "0a161718191a25262728292a3435363738393a434445464748494a535455565758595a636465666768696a737475767778" +
        "797a838485868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9cad2d3d4" +
        "d5d6d7d8d9dae1e2e3e4e5e6e7e8e9eaf1f2f3f4f5f6f7f8f9fa").chunked(2).map { it.toInt(16) }.toIntArray()

    /** Zigzag position to row-major index. */
    private val ZIGZAG = IntArray(64).also { z ->
        var k = 0
        for (s in 0..14) for (i in 0..s) {
            val r = if (s % 2 == 0) s - i else i
            if (r < 8 && s - r < 8) z[k++] = r * 8 + s - r
        }
    }

    /** cos((2x+1)uπ/16) scaled by C(u)/2, at [u * 8 + x]. */
    private val COS = DoubleArray(64) { val u = it / 8; (if (u == 0) sqrt(.5) else 1.0) / 2 * cos((2 * (it % 8) + 1) * u * PI / 16) }

    /** Code and length of each symbol of the table given by its counts per length and symbols. */
    private fun huffman(bits: IntArray, vals: IntArray): Array<IntArray> {
        val code = IntArray(256); val len = IntArray(256)
        var c = 0; var k = 0
        for (l in 1..16) {
            repeat(bits[l - 1]) { code[vals[k]] = c++; len[vals[k++]] = l }
            c = c shl 1
        }
        return arrayOf(code, len)
    }

    /** Encodes [gray] ([width] × [height] bytes, row by row) at [quality] 1-100. */
    fun encode(gray: ByteArray, width: Int, height: Int, quality: Int): ByteArray {
        val scale = if (quality < 50) 5000 / quality else 200 - 2 * quality
        val q = IntArray(64) { ((LUMA[it] * scale + 50) / 100).coerceIn(1, 255) }
        val out = ByteArrayOutputStream()
        fun bytes(vararg b: Int) = b.forEach { out.write(it) }
        bytes(0xff, 0xd8, 0xff, 0xdb, 0, 67, 0)
        ZIGZAG.forEach { out.write(q[it]) }
        bytes(0xff, 0xc0, 0, 11, 8, height shr 8, height and 0xff, width shr 8, width and 0xff, 1, 1, 0x11, 0)
        bytes(0xff, 0xc4, 0, 210, 0x00, *DC_BITS, *DC_VALS, 0x10, *AC_BITS, *AC_VALS)
        bytes(0xff, 0xda, 0, 8, 1, 1, 0, 0, 63, 0)

        val (dcCode, dcLen) = huffman(DC_BITS, DC_VALS)
        val (acCode, acLen) = huffman(AC_BITS, AC_VALS)
        var acc = 0; var n = 0
        fun put(value: Int, count: Int) {
            acc = (acc shl count) or (value and ((1 shl count) - 1)); n += count
            while (n >= 8) {
                val b = (acc shr (n - 8)) and 0xff
                out.write(b); if (b == 0xff) out.write(0)
                n -= 8
            }
            acc = acc and ((1 shl n) - 1)
        }
        fun size(v: Int) = 32 - Integer.numberOfLeadingZeros(if (v < 0) -v else v)
        fun amount(v: Int, s: Int) = put(if (v < 0) v - 1 else v, s)

        val block = DoubleArray(64); val rows = DoubleArray(64); val coef = IntArray(64)
        var lastDc = 0
        for (by in 0 until (height + 7) / 8) for (bx in 0 until (width + 7) / 8) {
            // Edge blocks repeat the last row and column.
            for (y in 0 until 8) for (x in 0 until 8) {
                val px = minOf(bx * 8 + x, width - 1); val py = minOf(by * 8 + y, height - 1)
                block[y * 8 + x] = (gray[py * width + px].toInt() and 0xff) - 128.0
            }
            for (y in 0 until 8) for (u in 0 until 8) rows[y * 8 + u] = (0 until 8).sumOf { COS[u * 8 + it] * block[y * 8 + it] }
            for (v in 0 until 8) for (u in 0 until 8) {
                val f = (0 until 8).sumOf { COS[v * 8 + it] * rows[it * 8 + u] }
                coef[v * 8 + u] = (f / q[v * 8 + u]).roundToInt()
            }
            val diff = coef[0] - lastDc; lastDc = coef[0]
            put(dcCode[size(diff)], dcLen[size(diff)]); amount(diff, size(diff))
            var run = 0
            for (k in 1 until 64) {
                val c = coef[ZIGZAG[k]]
                if (c == 0) { run++; continue }
                while (run > 15) { put(acCode[0xf0], acLen[0xf0]); run -= 16 }
                val sym = (run shl 4) or size(c)
                put(acCode[sym], acLen[sym]); amount(c, size(c))
                run = 0
            }
            if (run > 0) put(acCode[0], acLen[0])
        }
        if (n > 0) put(0x7f, 8 - n)
        bytes(0xff, 0xd9)
        return out.toByteArray()
    }
}
