/*
 * Wraps a fixed activity, draft, scope, pager state and page index into a no-argument function
 * that passes them to scanPageAction on every call.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.pager.PagerState

import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft

import kotlinx.coroutines.CoroutineScope

/** Binds the arguments of a pager action in the scan UI. */
class DeletePageLambda(
    val activity: ScanActivity,
    val draft: Draft,
    val scope: CoroutineScope,
    val pagerState: PagerState,
    val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Whatever scanPageAction returns is handed back unchanged.
        return scanPageAction(activity, draft, scope, pagerState, index)
    }
}
