/*
 * Jumps the pager, without animation, to the page after page.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pager: PagerState, page: Int) { pager.scrollToPage(page + 1) }
