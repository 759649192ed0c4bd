/*
 * Share entry drawn as a TextRow at 1.15 times the small type size; each tap runs tick before
 * setting sharing to true.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R

@Composable
/**
 * The share action. It runs [tick] and flips [sharing] to true.
 */
internal fun ShareRow(tick: () -> Unit, sharing: MutableState<Boolean>) {
    TextRow(stringResource(R.string.share), fontSize = LocalTypo.current.small * 1.15f) {
        tick()
        sharing.value = true
    }
}
