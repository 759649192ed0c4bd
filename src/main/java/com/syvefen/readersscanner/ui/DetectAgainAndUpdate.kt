/*
 * Asks the session to detect the page again for a draft and publishes the outcome through three
 * Compose states.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.MutableState

import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.scan.Draft

/** One-shot "find the page again" rescue — never auto-strips the crop. */
internal suspend fun detectAgainAndUpdate(
    activity: ScanActivity,
    draft: Draft,
    q: MutableState<FloatArray>,
    searching: MutableState<Boolean>,
    notFound: MutableState<Boolean>
) {
    val quad = activity.session.detectAgain(draft)
    // searching is cleared whether or not a quad was found.
    searching.value = false
    notFound.value = quad == null
    if (quad != null) {
        q.value = quad
    }
}
