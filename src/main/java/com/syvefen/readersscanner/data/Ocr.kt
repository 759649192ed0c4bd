package com.syvefen.readersscanner.data

import android.content.Context
import androidx.annotation.StringRes
import com.syvefen.readersscanner.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// SKELETON (issue 6 fills it in).

/** The text readers: Tesseract with a language's fast model, or with its best model. */
enum class Reader(val key: String, @StringRes val label: Int) {
    FAST("fast", R.string.reader_fast),
    BEST("best", R.string.reader_best),
}

object OcrLanguages {
    val codes: List<String> = listOf("eng")
    fun name(code: String): String = code
}

object Reflow {
    fun page(text: String): String = text
}

object Models {
    suspend fun download(context: Context, lang: String) { TODO() }
}

object Ocr {
    /** The document being read and how far (e.g. "1/3"), or null. */
    val working: StateFlow<Pair<String, String>?> = MutableStateFlow(null)

    /** Reads the document's pages in the background (in [lang], default its own, with [reader]). */
    fun enqueue(context: Context, docId: String, lang: String? = null, reader: Reader = Reader.FAST) {}

    suspend fun trial(context: Context, doc: Doc, reader: Reader): Trial = TODO()

    class Trial(val reader: Reader, val pages: List<String>, val error: String?, val millis: Long)
}
