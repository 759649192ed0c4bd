package com.syvefen.readersscanner.scan

import com.syvefen.readersscanner.data.Filter
import java.io.File

// SKELETON (issue 5 fills it in).
class Draft(val src: File, val out: File) {
    val key: Any = src.path
    var ready: Boolean = false
    var blurred: Boolean = false
    var rotation: Int = 0
    var filter: Filter = Filter.AUTO
}
