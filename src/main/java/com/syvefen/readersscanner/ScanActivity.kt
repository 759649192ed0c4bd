package com.syvefen.readersscanner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.Store
import com.syvefen.readersscanner.scan.Draft
import com.syvefen.readersscanner.scan.ScanSession
import com.syvefen.readersscanner.ui.Page
import com.syvefen.readersscanner.ui.ReaderTheme
import com.syvefen.readersscanner.ui.ReviewView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * A scan: photos from the system camera, or images another app shares ([external]), become
 * pages; they are reviewed, then filed as a new document or added to [docId].
 */
class ScanActivity : ComponentActivity() {
    val session = ScanSession(lifecycleScope)
    val external: Boolean get() = intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE
    val docId: String? get() = intent.getStringExtra(EXTRA_DOC)

    /** The folder the scan was started for; the file sheet offers it first. */
    val folderId: String? get() = intent.getStringExtra(EXTRA_FOLDER)

    /** The photo file the camera is writing, and the page it retakes (null: a new page). */
    private var shot: File? = null
    private var replacing: Draft? = null

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val file = shot
        if (ok && file != null && file.length() > 0) {
            val at = session.drafts.indexOf(replacing)
            if (at >= 0) session.drafts.removeAt(at)
            session.add(file, if (at >= 0) at else session.drafts.size)
        } else if (session.drafts.isEmpty()) finish()
        shot = null
        replacing = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (external) lifecycleScope.launch { shared().forEach { session.add(it) } }
        else if (savedInstanceState == null) toCamera()
        setContent { ReaderTheme { Page { ReviewView(this) } } }
    }

    /** Opens the system camera for one more page, or for a new photo of [replacing]. */
    fun toCamera(replacing: Draft? = null) {
        val file = newPhoto()
        shot = file
        this.replacing = replacing
        camera.launch(FileProvider.getUriForFile(this, AUTHORITY, file))
    }

    /** Files the pages, as a new document named [name] in [folderId] or added to [docId], then finishes. */
    fun file(folderId: String?, name: String?) {
        val pages = session.drafts.map { it.out }
        val id = docId?.also { Store.addPages(it, pages) }
            ?: Store.addDoc(folderId, name, pages, lang = (application as App).prefs.settings.value.ocrLanguage).id
        session.drafts.forEach { it.src.delete() }
        Ocr.enqueue(applicationContext, id)
        finish()
    }

    private fun newPhoto() = File(File(cacheDir, "scan").apply { mkdirs() }, "${UUID.randomUUID()}.jpg")

    /** The images another app shared, copied into photo files. */
    private suspend fun shared(): List<File> = withContext(Dispatchers.IO) {
        val uris = if (intent.action == Intent.ACTION_SEND) listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
        else IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
        uris.map { uri ->
            newPhoto().also { f -> contentResolver.openInputStream(uri)!!.use { input -> f.outputStream().use { input.copyTo(it) } } }
        }
    }

    companion object {
        const val EXTRA_FOLDER = "folder"
        const val EXTRA_DOC = "doc"
        const val AUTHORITY = "com.syvefen.readersscanner.files"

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
