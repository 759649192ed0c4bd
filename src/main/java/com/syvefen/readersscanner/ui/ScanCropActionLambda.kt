package com.syvefen.readersscanner.ui

import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft
import kotlinx.coroutines.CoroutineScope

/**
 * Binds onCropAction to its arguments, including the callback and UI state flags, so it can be
 * passed as a plain () -> Unit.
 */
class ScanCropActionLambda(val callback: Function0<Unit>, val scope: CoroutineScope, val searching: MutableState<Boolean>, val activity: ScanActivity, val draft: Draft, val notFound: MutableState<Boolean>, val crop: MutableState<FloatArray>) : Function0<Unit> {
    override operator fun invoke() = onCropAction(callback, scope, crop, activity, draft, searching, notFound)
}
