package com.syvefen.readersscanner

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import com.syvefen.readersscanner.scan.ScanSession

// SKELETON (issue 5 fills it in).
class ScanActivity : ComponentActivity() {
    val session = ScanSession()
    val external: Boolean get() = false
    val docId: String? get() = intent.getStringExtra(EXTRA_DOC)

    fun toCamera() {}
    fun file(folderId: String?, name: String?) {}

    companion object {
        const val EXTRA_FOLDER = "folder"
        const val EXTRA_DOC = "doc"

        /** Starts a scan into [folderId], or of more pages for [docId]. */
        fun start(context: Context, folderId: String? = null, docId: String? = null) {
            context.startActivity(
                Intent(context, ScanActivity::class.java)
                    .putExtra(EXTRA_FOLDER, folderId).putExtra(EXTRA_DOC, docId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
