/*
 * Renders a document's page transcripts as one column, and each string passes through Reflow.page
 * before T draws it. Page-number markers are drawn only for documents with more than one page.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.syvefen.readersscanner.data.Reflow

@Composable
/**
 * The OCR text in one continuous column, each page reflowed before display.
 * A centered "— n —" marker divides the transcript pages when there is more than one.
 */
private fun DocTextColumn(text: List<String>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        text.forEachIndexed { index, page ->
            if (text.size > 1) {
                Small(
                    "— ${index + 1} —",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    maxLines = 1,
                    align = TextAlign.Center,
                )
            }
            // The body text uses the theme's small size times 1.1.
            T(
                Reflow.page(page),
                fontSize = LocalTypo.current.small * 1.1f,
                spacing = 1.45f,
            )
        }
    }
}
