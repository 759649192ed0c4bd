/*
 * Draws one stored page of a Doc as an item in a lazy list. The bitmap comes from pageBitmap at
 * widthPx, and a tap pushes a Viewer screen for the doc's id and this page index onto nav. It
 * extends LazyItemScope, so it can only be called from inside a lazy list's item content.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.syvefen.readersscanner.data.Doc

@Composable
/**
 * One stored page as a full-width, bordered image strip. Tapping opens the page in
 * the viewer. When no bitmap is available, an empty bordered frame stands in.
 */
internal fun LazyItemScope.DocPageItem(doc: Doc, widthPx: Int, nav: Nav, index: Int) {
    // A null result selects the placeholder frame below instead of an image.
    val bitmap = pageBitmap(doc, index, widthPx)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .noRippleClickable { nav.push(Screen.Viewer(doc.id, index)) },
    ) {
        if (bitmap != null) {
            // The aspect ratio comes from the bitmap's own width and height, and toFloat avoids
            // integer division; a 1000 by 1414 bitmap gives about 0.707, so the image keeps its
            // shape at full width.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(bitmap.width.toFloat() / bitmap.height)
                    .border(1.dp, LocalColors.current.rule),
                contentScale = ContentScale.FillWidth,
            )
        } else {
            // The fixed 0.707 ratio sets the frame's height from its width, so a 360 dp wide frame
            // is about 509 dp tall.
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.707f)
                    .border(1.dp, LocalColors.current.rule),
            )
        }
    }
}
