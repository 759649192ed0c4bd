package com.syvefen.readersscanner

import androidx.test.core.app.ApplicationProvider
import androidx.core.content.FileProvider
import java.io.File

/** Page files for documents the tests put in the Store. */
object TestDocs {
    private var n = 0

    fun page(): File {
        val dir = ApplicationProvider.getApplicationContext<App>().cacheDir
        return File(dir, "test-page-${n++}.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    }

    /** FileProvider keeps its roots in a static cache, while each test's app has its own files dir. */
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
