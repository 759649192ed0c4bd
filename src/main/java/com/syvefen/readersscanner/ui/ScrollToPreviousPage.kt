/*
 * Jumps the pager, without animation, to the page before page.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pager: PagerState, page: Int) { pager.scrollToPage(page - 1) }
