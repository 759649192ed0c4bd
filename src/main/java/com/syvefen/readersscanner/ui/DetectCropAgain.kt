/*
 * Asks the activity's session to detect the draft again. It then clears searching and sets
 * notFound to whether detection failed.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft

internal suspend fun detectCropAgain(
    activity: ScanActivity,
    draft: Draft,
    q: MutableState<FloatArray>,
    searching: MutableState<Boolean>,
    notFound: MutableState<Boolean>,
) {
    val found = activity.session.detectAgain(draft)
    // searching is cleared on both outcomes, and q is replaced only when something was found.
    searching.value = false; notFound.value = (found == null)
    if (found != null) q.value = found
}
