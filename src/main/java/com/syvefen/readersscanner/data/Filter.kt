package com.syvefen.readersscanner.data

import androidx.annotation.StringRes
import com.syvefen.readersscanner.R

/** How a scanned page is drawn, cycled in this order on the review screen. */
enum class Filter(@StringRes val label: Int) {
    ORIGINAL(R.string.filter_original),
    AUTO(R.string.filter_auto),
    GREY(R.string.filter_grey),
    BW(R.string.filter_bw),
}
