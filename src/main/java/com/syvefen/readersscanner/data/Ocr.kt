package com.syvefen.readersscanner.data

import android.content.Context
import androidx.annotation.StringRes
import com.googlecode.tesseract.android.TessBaseAPI
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/** The text readers: Tesseract with a language's fast model, or with its best model. */
enum class Reader(val key: String, @StringRes val label: Int) {
    FAST("fast", R.string.reader_fast),
    BEST("best", R.string.reader_best),
}

/** The languages the readers offer, by Tesseract's code. */
object OcrLanguages {
    private val iso = mapOf("eng" to "en", "deu" to "de", "fra" to "fr", "spa" to "es", "ita" to "it", "nld" to "nl", "por" to "pt")
    val codes: List<String> = iso.keys.toList()

    /** The language's name in the device's language, or the code when it is not known. */
    fun name(code: String): String = iso[code]?.let { Locale(it).displayLanguage } ?: code
}

/** Read text as running paragraphs. */
object Reflow {
    /**
     * Joins the lines of each paragraph with one space (a word split by a hyphen at a line's end
     * is joined again), keeps blank lines as paragraph breaks and drops runs of spaces.
     */
    fun page(text: String): String = text.split(Regex("""\n\s*\n""")).map { para ->
        para.lines().map { it.trim().replace(Regex("""\s+"""), " ") }.filter { it.isNotEmpty() }
            .fold("") { acc, line ->
                when {
                    acc.isEmpty() -> line
                    Regex("""\p{L}-$""").containsMatchIn(acc) -> if (line[0].isLowerCase()) acc.dropLast(1) + line else acc + line
                    else -> "$acc $line"
                }
            }
    }.filter { it.isNotEmpty() }.joinToString("\n\n")
}

/** The readers' models: the fast ones installed on the device, the best ones downloaded. */
object Models {
    /** The folder holding the device's `tessdata` (here Debian's tesseract-ocr data). */
    internal val fastDir: File by lazy {
        File("/usr/share/tesseract-ocr").listFiles()?.firstOrNull { File(it, "tessdata").isDirectory }
            ?: File("/usr/share/tesseract-ocr")
    }

    /** The folder holding the reader's `tessdata`. */
    fun dir(context: Context, reader: Reader): File =
        if (reader == Reader.FAST) fastDir else File(context.filesDir, "best")

    fun installed(context: Context, reader: Reader, lang: String): Boolean =
        File(dir(context, reader), "tessdata/$lang.traineddata").isFile

    /** Downloads the best model of [lang] from the settings' models address. */
    suspend fun download(context: Context, lang: String) = withContext(Dispatchers.IO) {
        val base = (context.applicationContext as App).prefs.settings.value.modelsUrl.trimEnd('/')
        val dest = File(dir(context, Reader.BEST), "tessdata/$lang.traineddata")
        val part = File(dest.path + ".part")
        dest.parentFile!!.mkdirs()
        val conn = URL("$base/$lang.traineddata").openConnection() as HttpURLConnection
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
        } finally {
            conn.disconnect()
        }
        if (!part.renameTo(dest)) throw IOException("cannot write $dest")
    }
}

object Ocr {
    private val state = MutableStateFlow<Pair<String, String>?>(null)

    /** The document being read and how far (e.g. "1/3"), or null. */
    val working: StateFlow<Pair<String, String>?> = state

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val one = Mutex()

    /** Reads the document's pages in the background (in [lang], default its own, with [reader]). */
    fun enqueue(context: Context, docId: String, lang: String? = null, reader: Reader = Reader.FAST) {
        val app = context.applicationContext
        Store.setOcr(docId, OcrState.WAITING)
        scope.launch {
            one.withLock {
                val doc = Store.doc(docId) ?: return@withLock
                val l = lang ?: doc.lang
                try {
                    val texts = read(app, doc, reader, l) { state.value = docId to "$it/${doc.pages.size}" }
                    Store.setText(docId, texts, l, reader.key)
                } catch (e: Exception) {
                    Store.setOcr(docId, OcrState.FAILED)
                } finally {
                    state.value = null
                }
            }
        }
    }

    /** The document read by [reader] in its language, timed; a failure is the trial's error. */
    suspend fun trial(context: Context, doc: Doc, reader: Reader): Trial = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        try {
            Trial(reader, read(context, doc, reader, doc.lang), null, System.currentTimeMillis() - start)
        } catch (e: Exception) {
            Trial(reader, emptyList(), context.getString(R.string.text_failed) + ": " + e.message,
                System.currentTimeMillis() - start)
        }
    }

    /** Each page's text; [progress] is told the number of the page being read. */
    private fun read(context: Context, doc: Doc, reader: Reader, lang: String, progress: (Int) -> Unit = {}): List<String> {
        val api = TessBaseAPI()
        try {
            if (!api.init(Models.dir(context, reader).path, lang)) throw IOException("no $lang model")
            return doc.pages.mapIndexed { i, page ->
                progress(i + 1)
                api.setImage(page.file)
                api.getUTF8Text().trim()
            }
        } finally {
            api.end()
        }
    }

    class Trial(val reader: Reader, val pages: List<String>, val error: String?, val millis: Long)
}
