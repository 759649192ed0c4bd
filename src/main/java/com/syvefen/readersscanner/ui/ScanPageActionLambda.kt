/*
 * Binds scanPageAction to its activity, draft, scope, pager state and index so it can be passed as
 * a plain () -> Unit.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.pager.PagerState
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft
import kotlinx.coroutines.CoroutineScope

class ScanPageActionLambda(val activity: ScanActivity, val draft: Draft, val scope: CoroutineScope, val state: PagerState, val index: Int) : Function0<Unit> {
    override operator fun invoke() = scanPageAction(activity, draft, scope, state, index)
}
