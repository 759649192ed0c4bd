/*
 * Save button that takes the row's remaining weight, drawn as a tile card in saveBg. Its tap calls
 * tick, then activity.file(null, null) when the activity has a docId, and otherwise onFile. Until
 * the session reports allReady, the label shows the working string in the background color instead
 * of save in onAccent.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity

@Composable
private fun RowScope.ReviewViewSaveBar(
    saveBg: Color,
    tick: () -> Unit,
    activity: ScanActivity,
    onFile: () -> Unit,
    colors: ReaderColors
) {
    val bg = Modifier.weight(1f).tileCard(saveBg).background(saveBg)
    // allReady goes to noRippleClickable along with the handler, while the label below reads it
    // from the session again.
    val allReady = activity.session.allReady

    val onClick =  remember(tick, activity, onFile) {{
        tick()

        if (activity.docId != null)
            activity.file(null, null)
        else onFile()
    }}

    Box(
        modifier = bg.noRippleClickable(allReady, onClick)
            .padding(
                horizontal = if (colors.tiles) rowPadH - TileGap else rowPadH,
                vertical = rowPadV * 0.7f
            ),
        contentAlignment = Alignment.TopStart
    ) {
        T(
            text = stringResource(if (activity.session.allReady) R.string.save else R.string.working),
            fontSize = LocalTypo.current.title,
            color = if (activity.session.allReady) colors.onAccent else colors.bg,
            maxLines = 1
        )
    }
}
