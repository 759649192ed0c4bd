package com.syvefen.readersscanner.scan

// SKELETON (issue 5 fills it in).
class ScanSession {
    val allReady: Boolean get() = false
    suspend fun detectAgain(draft: Draft): FloatArray? = TODO()
    fun rerender(draft: Draft) {}
}
