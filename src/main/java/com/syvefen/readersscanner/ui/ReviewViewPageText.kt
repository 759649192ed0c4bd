/*
 * Adds a "+ page" text row in the title style; tapping it calls tick and then activity.toCamera().
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity

@Composable
private fun ReviewViewPageText(
    tick: () -> Unit,
    activity: ScanActivity
) {
    val s = "+ ${stringResource(R.string.page)}"
    val title = LocalTypo.current.title
    // Keyed on tick and activity, so the remembered handler is rebuilt when either of them
    // changes.
    val onClick = remember(tick, activity) {{
        tick()
        activity.toCamera()
    }}

    TextRow(
        text = s,
        fontSize = title,
        onClick = onClick
    )
}
