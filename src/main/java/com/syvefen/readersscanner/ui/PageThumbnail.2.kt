package com.syvefen.readersscanner.ui

import android.graphics.Bitmap
import com.syvefen.readersscanner.scan.Imaging
import java.io.File

/**
 * Decodes a thumbnail of the page image at the requested width.
 */
internal fun pageThumbnail(file: File, widthPx: Int): Bitmap? =
    Imaging.thumbnail(file, widthPx)
