/*
 * Captures a callback, coroutine scope, crop quad state, activity, draft and the searching and
 * not-found flags, so one no-argument call runs onCropAction with all of them.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.MutableState

import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft

import kotlinx.coroutines.CoroutineScope

/** Binds the arguments of a crop view action. */
class FindPageLambda(
    val callback: () -> Any?,
    val scope: CoroutineScope,
    val q: MutableState<FloatArray>,
    val activity: ScanActivity,
    val draft: Draft,
    val searching: MutableState<Boolean>,
    val notFound: MutableState<Boolean>
) : () -> Any? {

    override fun invoke(): Any? {
        // Returns onCropAction's result unchanged.
        return onCropAction(callback, scope, q, activity, draft, searching, notFound)
    }
}
