/*
 * Renders one search hit as a full-width clickable row whose tap pushes that document's view. The
 * first line shows the document name and the second the matched excerpt, capped at three lines.
 * Either line falls back to a label built from the creation time when its value is null.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.data.Doc

internal class SearchDocItem(
    private val matchList: List<Pair<Doc, String?>>,
    private val nav: Nav,
    private val context: Context,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Each entry pairs a document with an optional match excerpt, and index must lie within
        // matchList.
        val (doc, matchContext) = matchList[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { nav.push(Screen.DocView(doc.id)) }
                .padding(horizontal = rowPadH, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            T(
                text = doc.name ?: whenLabel(context, doc.created),
                fontSize = LocalTypo.current.title,
                maxLines = 1,
            )
            // When a document has no name and no excerpt, both lines show the same time label.
            Small(
                matchContext ?: whenLabel(context, doc.created),
                maxLines = 3,
            )
        }
    }
}
