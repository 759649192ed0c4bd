/*
 * Mode toggle drawn as a TextRow at 1.15 times the small type size, whose tap calls tick and then
 * inverts the shared showText state.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R

@Composable
/**
 * Flips between rendered pages and the reflowed text column. The label names the *other*
 * mode — "text" while showing pages, "pages" while showing text.
 */
internal fun ToggleRow(tick: () -> Unit, showText: MutableState<Boolean>) {
    TextRow(
        stringResource(if (showText.value) R.string.pages else R.string.text),
        fontSize = LocalTypo.current.small * 1.15f,
    ) {
        tick()
        // The new value is the inverse of the current one, so two taps return to the start: false,
        // true, false.
        showText.value = !showText.value
    }
}
