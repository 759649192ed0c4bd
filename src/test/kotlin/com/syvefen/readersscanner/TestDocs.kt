package com.syvefen.readersscanner

import androidx.test.core.app.ApplicationProvider
import java.io.File

/** Page files for documents the tests put in the Store. */
object TestDocs {
    private var n = 0

    fun page(): File {
        val dir = ApplicationProvider.getApplicationContext<App>().cacheDir
        return File(dir, "test-page-${n++}.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    }
}
