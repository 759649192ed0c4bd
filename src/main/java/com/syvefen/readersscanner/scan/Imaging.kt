package com.syvefen.readersscanner.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

// SKELETON (issue 5 fills it in).
object Imaging {
    fun decodeUpright(src: File, maxSide: Int): Bitmap = TODO()

    fun thumbnail(file: File, widthPx: Int): Bitmap? = BitmapFactory.decodeFile(file.path)
}
