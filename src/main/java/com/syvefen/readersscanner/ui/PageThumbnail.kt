package com.syvefen.readersscanner.ui

import android.graphics.Bitmap
import com.syvefen.readersscanner.scan.Draft
import com.syvefen.readersscanner.scan.Imaging
import java.io.File

/** Decodes a thumbnail of the page's output [widthPx] pixels wide; null if the output file doesn't exist. */
internal fun pageThumbnail(draft: Draft, widthPx: Int): Bitmap? =
    if (draft.out.exists()) Imaging.thumbnail(draft.out, widthPx) else null

/**
 * Decodes a thumbnail of the page image at the requested width.
 */
internal fun pageThumbnail(file: File, widthPx: Int): Bitmap? =
    Imaging.thumbnail(file, widthPx)
