package com.syvefen.readersscanner.ui

import android.graphics.Bitmap
import com.syvefen.readersscanner.scan.Draft
import com.syvefen.readersscanner.scan.Imaging

/** Decodes a thumbnail of the page's output [widthPx] pixels wide; null if the output file doesn't exist. */
internal fun pageThumbnail(draft: Draft, widthPx: Int): Bitmap? =
    if (draft.out.exists()) Imaging.thumbnail(draft.out, widthPx) else null
