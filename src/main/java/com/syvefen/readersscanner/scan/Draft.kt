package com.syvefen.readersscanner.scan

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.syvefen.readersscanner.data.Filter
import java.io.File

/**
 * One captured page: the photo [src] and the page image [out] made from it. Its fields are
 * Compose state, so the review screen follows them.
 */
class Draft(val src: File, val out: File) {
    val key: Any = src.path

    /** The page's corners in the upright photo, as normalized x,y pairs (top left, top right, bottom right, bottom left); null: the whole photo. */
    var quad by mutableStateOf<FloatArray?>(null)

    /** True once [out] shows the current corners, rotation and filter. */
    var ready by mutableStateOf(false)
        internal set
    var blurred by mutableStateOf(false)
        internal set

    /** Quarter turns clockwise in degrees: 0, 90, 180 or 270. */
    var rotation by mutableIntStateOf(0)
    var filter by mutableStateOf(Filter.AUTO)

    /** Counts the renders asked for; only the latest one marks the draft ready. */
    internal var version = 0
}
