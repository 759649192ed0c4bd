package com.syvefen.readersscanner.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

// SKELETON (issues 4 and 7 fill it in).

/** The documents' PDFs: made on the device, or fetched from the document server. */
object Remote {
    /** Document id to download percent, while a received document's PDF downloads. */
    val progress: StateFlow<Map<String, Int?>> = MutableStateFlow(emptyMap())

    fun hasPdf(doc: Doc): Boolean = false

    suspend fun pdf(context: Context, settings: Settings, doc: Doc): File? = TODO()
}
