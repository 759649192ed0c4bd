/*
 * Decodes the draft's source file upright through Imaging, passing 1800 as the size.
 */
package com.syvefen.readersscanner.ui

import android.graphics.Bitmap
import com.syvefen.readersscanner.scan.Draft
import com.syvefen.readersscanner.scan.Imaging

internal fun cropSource(draft: Draft): Bitmap = Imaging.decodeUpright(draft.src, 1800)
