/*
 * Robolectric tests, drawing natively, of Imaging's page finding, blur judging and filters, run on
 * synthetic photos. The top-level helpers draw a known page quadrilateral onto a flat table so
 * that the found corners can be checked against the drawn ones; ScanTest uses the same photos.
 */
package com.syvefen.readersscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.syvefen.readersscanner.data.Filter
import com.syvefen.readersscanner.scan.Imaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Corners of the drawn page in a 600×800 photo: top left, top right, bottom right, bottom left. */
val corners = floatArrayOf(100f, 80f, 500f, 110f, 480f, 700f, 90f, 680f)

/** A 600×800 photo of a dark brown table. */
fun tablePhoto(): Bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(70, 55, 40)) }

/** A photo of a white page with blue lines of "text" on the table. */
fun pagePhoto(): Bitmap {
    // Starts from the bare table and paints the page over it.
    val b = tablePhoto()
    val c = Canvas(b)
    val p = corners
    c.drawPath(Path().apply { moveTo(p[0], p[1]); lineTo(p[2], p[3]); lineTo(p[4], p[5]); lineTo(p[6], p[7]); close() },
        Paint().apply { color = Color.WHITE })
    val ink = Paint().apply { color = Color.rgb(20, 30, 150); strokeWidth = 4f }
    for (i in 1..14) {
        // t runs from 1/15 to 14/15, so no line lies on the top or bottom edge.
        val t = i / 15f
        // Interpolates down both side edges; for i = 1, the left point is (100 − 10/15, 80 +
        // 600/15) ≈ (99.3, 120).
        val lx = p[0] + (p[6] - p[0]) * t; val ly = p[1] + (p[7] - p[1]) * t
        val rx = p[2] + (p[4] - p[2]) * t; val ry = p[3] + (p[5] - p[3]) * t
        // Each line spans 10% to 80% of the way across, like ragged text.
        c.drawLine(lx + (rx - lx) * .1f, ly + (ry - ly) * .1f, lx + (rx - lx) * .8f, ly + (ry - ly) * .8f, ink)
    }
    return b
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagingTest {
    @Test
    fun findsTheCornersOfADrawnPage() {
        val found = Imaging.findPage(pagePhoto())!!
        // The found corners are expected as fractions: x values (even indices) over the width of
        // 600, y values over the height of 800, so 100/600 ≈ 0.167, within 0.015 (9 px across, 12
        // px down).
        for (i in 0..7) assertEquals(corners[i] / if (i % 2 == 0) 600 else 800, found[i], 0.015f)
        // A photo with no page must give null.
        assertNull(Imaging.findPage(tablePhoto()))
    }

    @Test
    fun judgesBlur() {
        val sharp = pagePhoto()
        // Scaling down eight times and back up removes the fine detail.
        val blurred = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(sharp, 75, 100, true), 600, 800, true)
        assertFalse(Imaging.isBlurred(sharp))
        assertTrue(Imaging.isBlurred(blurred))
    }

    @Test
    fun autoLevelsKeepABlankPageWhite() {
        val blank = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // Every filter must keep a pure white pixel white.
        for (f in listOf(Filter.AUTO, Filter.GREY, Filter.BW)) assertEquals(Color.WHITE, Imaging.filter(blank, f).getPixel(20, 20))
    }
}
