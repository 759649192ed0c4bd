package com.syvefen.readersscanner.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.LightPdf
import com.syvefen.readersscanner.data.Remote
import com.syvefen.readersscanner.data.Settings
import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.roundToInt

/** Hands documents to the system share sheet as PDFs, page images or text. */
object Share {
    suspend fun send(context: Context, settings: Settings, docs: List<Doc>, kind: ShareKind) {
        val send = if (kind == ShareKind.TEXT) {
            Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, docs.joinToString("\n\n") { d -> d.pages.joinToString("\n\n") { it.text } })
        } else {
            val files = if (kind == ShareKind.PDF) docs.mapNotNull { light(context, settings, it) }
            else docs.flatMap { d -> d.pages.map { it.file } }
            if (files.isEmpty()) return
            val uris = files.map { uri(context, it) }
            val intent = if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            intent.setType(if (kind == ShareKind.PDF) "application/pdf" else "image/jpeg")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        start(context, Intent.createChooser(send, context.getString(R.string.share_export)))
    }

    /**
     * The document's PDF shrunk for sharing, as `cache/share/<id>/<title>.pdf`; the PDF itself
     * when it would not shrink.
     */
    private suspend fun light(context: Context, settings: Settings, doc: Doc): File? {
        val pdf = Remote.pdf(context, settings, doc) ?: return null
        val out = File(context.cacheDir, "share/${doc.id}/${Store.title(doc).replace(Regex("[/\\\\:]"), "_")}.pdf")
        out.parentFile!!.mkdirs()
        return if (withContext(Dispatchers.IO) { LightPdf.write(pdf, out, ::shrink) }) out else pdf
    }

    /** Re-encodes a JPEG to at most [LightPdf.SIDE] on its long side at [LightPdf.QUALITY]. */
    private fun shrink(jpeg: ByteArray): LightPdf.Picture? {
        val full = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null
        val scale = minOf(1f, LightPdf.SIDE.toFloat() / maxOf(full.width, full.height))
        val bitmap = Bitmap.createScaledBitmap(full, (full.width * scale).roundToInt(), (full.height * scale).roundToInt(), true)
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, LightPdf.QUALITY, it) }
        return LightPdf.Picture(bytes.toByteArray(), bitmap.width, bitmap.height, 3)
    }
}

private fun uri(context: Context, file: File): Uri = FileProvider.getUriForFile(context, ScanActivity.AUTHORITY, file)

private fun start(context: Context, intent: Intent) {
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Opens the document's PDF with another app. */
suspend fun openPdf(context: Context, app: App, doc: Doc) {
    val file = Remote.pdf(context, app.prefs.settings.value, doc) ?: return
    start(context, Intent(Intent.ACTION_VIEW).setDataAndType(uri(context, file), "application/pdf")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
}

/** Saves the document's PDF to the picked [uri] (null: nothing picked), then calls [onDone] unless writing failed. */
fun onDocUriPicked(scope: CoroutineScope, onDone: () -> Unit, context: Context, app: App, doc: Doc, uri: Uri?) {
    if (uri == null) return
    scope.launch {
        if (runCatching { savePdfToUri(context, app, doc, uri) }.isSuccess) onDone()
    }
}

/**
 * Saves [target]'s PDF to the picked [uri], then tells [saved] when the PDF was there, else
 * [unavailable] when a server is set, else [needsServer].
 */
fun onUriPicked(context: Context, app: App, saved: String, unavailable: String, needsServer: String, target: MutableState<Doc?>, uri: Uri?) {
    val doc = target.value ?: return
    onDocUriPicked(appScope, {
        val text = if (Remote.hasPdf(doc)) saved else if (app.prefs.settings.value.configured) unavailable else needsServer
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }, context, app, doc, uri)
}
