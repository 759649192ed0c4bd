package com.syvefen.readersscanner.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import com.syvefen.readersscanner.data.Filter
import java.io.File
import java.io.IOException
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** The page work on photos: decoding, finding the page, straightening, turning, filters, blur, thumbnails. */
object Imaging {
    /** Cells along the long side of the grid the page is looked for in. */
    private const val GRID = 160

    /** Least difference of mean grey between page and background for a page to count as found. */
    private const val MIN_CONTRAST = 40

    /** Least share of the photo the page covers. */
    private const val MIN_AREA = 0.1f

    /** Below this variance of the Laplacian a photo counts as blurred. */
    private const val BLUR_VARIANCE = 100.0

    private const val QUALITY = 90

    /** The photo decoded at most [maxSide] pixels on its long side, turned upright by its EXIF orientation. */
    fun decodeUpright(src: File, maxSide: Int): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.path, bounds)
        var sample = 1
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
        val b = BitmapFactory.decodeFile(src.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not an image: $src")
        val scale = min(1f, maxSide.toFloat() / max(b.width, b.height))
        val m = Matrix().apply { postScale(scale, scale); postRotate(exifDegrees(src).toFloat()) }
        return if (m.isIdentity) b else Bitmap.createBitmap(b, 0, 0, b.width, b.height, m, true)
    }

    private fun exifDegrees(src: File) =
        when (ExifInterface(src.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    /** The image [file] decoded at most [widthPx] wide, or null when it can't be read. */
    fun thumbnail(file: File, widthPx: Int): Bitmap? {
        val w = widthPx.coerceAtLeast(1)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= w) sample *= 2
        val b = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        return if (b.width <= w) b else Bitmap.createScaledBitmap(b, w, max(1, b.height * w / b.width), true)
    }

    /** Grey levels (0..255) of [b], row by row. */
    private fun grey(b: Bitmap): IntArray {
        val px = IntArray(b.width * b.height)
        b.getPixels(px, 0, b.width, 0, 0, b.width, b.height)
        for (i in px.indices) {
            val c = px[i]
            px[i] = (((c shr 16) and 255) * 299 + ((c shr 8) and 255) * 587 + (c and 255) * 114) / 1000
        }
        return px
    }

    /** Otsu's threshold of [g] (dark: at most it), or null when the two classes differ by less than [minContrast]. */
    private fun otsu(g: IntArray, minContrast: Int = MIN_CONTRAST): Int? {
        val hist = LongArray(256)
        for (v in g) hist[v]++
        val total = g.size.toDouble()
        val sum = (0..255).sumOf { it * hist[it].toDouble() }
        var n0 = 0.0; var s0 = 0.0; var best = -1.0; var t = 0; var gap = 0.0
        for (i in 0..254) {
            n0 += hist[i]; s0 += i * hist[i]
            val n1 = total - n0
            if (n0 == 0.0 || n1 == 0.0) continue
            val m0 = s0 / n0; val m1 = (sum - s0) / n1
            val between = n0 * n1 * (m1 - m0) * (m1 - m0)
            if (between > best) { best = between; t = i; gap = m1 - m0 }
        }
        return if (gap >= minContrast) t else null
    }

    /**
     * The page's corners in [photo] as normalized x,y pairs (top left, top right, bottom right,
     * bottom left), or null when no page stands out. The photo is averaged down to a coarse grey
     * grid and split at Otsu's threshold; the largest bright region (the page on a darker
     * background) gives the corners as its extreme points along the two diagonals.
     */
    fun findPage(photo: Bitmap): FloatArray? {
        val k = max(1, max(photo.width, photo.height) / GRID)
        val w = photo.width / k
        val h = photo.height / k
        val g = grey(photo)
        val cells = IntArray(w * h)
        for (y in 0 until h * k) for (x in 0 until w * k) cells[(y / k) * w + x / k] += g[y * photo.width + x]
        for (i in cells.indices) cells[i] /= k * k
        val t = otsu(cells) ?: return null
        // The largest 4-connected region brighter than the threshold.
        val seen = BooleanArray(w * h)
        val queue = IntArray(w * h)
        var region = IntArray(0)
        for (s in cells.indices) {
            if (seen[s] || cells[s] <= t) continue
            var tail = 0
            fun visit(j: Int) { if (!seen[j] && cells[j] > t) { seen[j] = true; queue[tail++] = j } }
            visit(s)
            var head = 0
            while (head < tail) {
                val i = queue[head++]
                val x = i % w
                if (x > 0) visit(i - 1)
                if (x < w - 1) visit(i + 1)
                if (i >= w) visit(i - w)
                if (i < w * (h - 1)) visit(i + w)
            }
            if (tail > region.size) region = queue.copyOf(tail)
        }
        if (region.size < MIN_AREA * w * h) return null
        // Extremes of x + y (top left, bottom right) and of x - y (top right, bottom left).
        var tl = region[0]; var br = tl; var tr = tl; var bl = tl
        fun s(i: Int) = i % w + i / w
        fun d(i: Int) = i % w - i / w
        for (i in region) {
            if (s(i) < s(tl)) tl = i
            if (s(i) > s(br)) br = i
            if (d(i) > d(tr)) tr = i
            if (d(i) < d(bl)) bl = i
        }
        // Each corner is taken at the outer corner of its cell.
        fun x(i: Int, right: Int) = (i % w + right) * k / photo.width.toFloat()
        fun y(i: Int, down: Int) = (i / w + down) * k / photo.height.toFloat()
        return floatArrayOf(x(tl, 0), y(tl, 0), x(tr, 1), y(tr, 0), x(br, 1), y(br, 1), x(bl, 0), y(bl, 1))
    }

    /** The part of [photo] inside [quad] (as [findPage] gives it) straightened to a rectangle. */
    fun straighten(photo: Bitmap, quad: FloatArray): Bitmap {
        val p = FloatArray(8) { quad[it] * if (it % 2 == 0) photo.width else photo.height }
        fun len(a: Int, b: Int) = hypot(p[2 * a] - p[2 * b], p[2 * a + 1] - p[2 * b + 1])
        val w = ((len(0, 1) + len(3, 2)) / 2).roundToInt().coerceAtLeast(1)
        val h = ((len(0, 3) + len(1, 2)) / 2).roundToInt().coerceAtLeast(1)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val m = Matrix()
        m.setPolyToPoly(p, 0, floatArrayOf(0f, 0f, w.toFloat(), 0f, w.toFloat(), h.toFloat(), 0f, h.toFloat()), 0, 4)
        Canvas(out).drawBitmap(photo, m, Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }

    /** [b] turned clockwise by [degrees]. */
    fun turn(b: Bitmap, degrees: Int): Bitmap =
        if (degrees % 360 == 0) b
        else Bitmap.createBitmap(b, 0, 0, b.width, b.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)

    /**
     * [b] drawn with [filter]: AUTO stretches the levels so the paper is white and the ink dark,
     * GREY does that in grey, BW then splits grey into black and white at Otsu's threshold.
     */
    fun filter(b: Bitmap, filter: Filter): Bitmap {
        if (filter == Filter.ORIGINAL) return b
        // The levels are stretched from the darkest 2% to the brightest 2%.
        val hist = IntArray(256)
        for (v in grey(b)) hist[v]++
        fun level(share: Float): Float {
            var n = 0
            for (i in 0..255) { n += hist[i]; if (n > share * b.width * b.height) return i.toFloat() }
            return 255f
        }
        // A page of one level (a blank page) keeps its levels.
        val (lo, hi) = (level(0.02f) to level(0.98f)).let { if (it.second > it.first) it else 0f to 255f }
        val s = 255f / (hi - lo)
        val cm = ColorMatrix()
        if (filter != Filter.AUTO) cm.setSaturation(0f)
        cm.postConcat(ColorMatrix(floatArrayOf(s, 0f, 0f, 0f, -lo * s, 0f, s, 0f, 0f, -lo * s, 0f, 0f, s, 0f, -lo * s, 0f, 0f, 0f, 1f, 0f)))
        val out = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(b, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(cm) })
        if (filter == Filter.BW) {
            val g = grey(out)
            val t = otsu(g, 0) ?: 127
            out.setPixels(IntArray(g.size) { if (g[it] > t) -1 else 0xFF000000.toInt() }, 0, b.width, 0, 0, b.width, b.height)
        }
        return out
    }

    /** True when [photo] looks blurred: the variance of the Laplacian of its grey image is low. */
    fun isBlurred(photo: Bitmap): Boolean {
        val w = photo.width
        val g = grey(photo)
        var sum = 0.0; var sq = 0.0; var n = 0
        for (y in 1 until photo.height - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            val l = (g[i - 1] + g[i + 1] + g[i - w] + g[i + w] - 4 * g[i]).toDouble()
            sum += l; sq += l * l; n++
        }
        val mean = sum / n
        return sq / n - mean * mean < BLUR_VARIANCE
    }

    /** Writes [b] to [out] as a JPEG. */
    fun writeJpeg(b: Bitmap, out: File) {
        out.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
    }
}
