package com.syvefen.readersscanner.scan

import androidx.compose.runtime.mutableStateListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The pages of one scan ([drafts]) and the work on them, done off the main thread in [scope]:
 * each photo's page is found, judged for blur, straightened, turned, filtered and written.
 */
class ScanSession(private val scope: CoroutineScope) {
    val drafts = mutableStateListOf<Draft>()

    /** Renders run one at a time, in the order asked for. */
    private val rendering = Mutex()

    /** True when there are pages and every one is rendered. */
    val allReady: Boolean get() = drafts.isNotEmpty() && drafts.all { it.ready }

    /** Adds the photo [src] as a page at [index]: finds the page in it, judges blur, renders it. */
    fun add(src: File, index: Int = drafts.size) {
        val draft = Draft(src, File(src.parentFile, src.nameWithoutExtension + "-page.jpg"))
        drafts.add(index, draft)
        scope.launch {
            val (quad, blurred) = withContext(Dispatchers.Default) {
                val photo = Imaging.decodeUpright(src, DETECT_SIDE)
                Imaging.findPage(photo) to Imaging.isBlurred(photo)
            }
            draft.quad = quad
            draft.blurred = blurred
            rerender(draft)
        }
    }

    /** Looks for the page in the draft's photo again: its corners, or null when none stands out. */
    suspend fun detectAgain(draft: Draft): FloatArray? = withContext(Dispatchers.Default) {
        Imaging.findPage(Imaging.decodeUpright(draft.src, DETECT_SIDE))
    }

    /** Makes the draft's page image again from its corners, rotation and filter. */
    fun rerender(draft: Draft) {
        val version = ++draft.version
        draft.ready = false
        val quad = draft.quad
        val rotation = draft.rotation
        val filter = draft.filter
        scope.launch {
            rendering.withLock {
                // A newer render of this draft is waiting: this one is skipped.
                if (draft.version != version) return@launch
                withContext(Dispatchers.Default) {
                    val photo = Imaging.decodeUpright(draft.src, PAGE_SIDE)
                    val page = quad?.let { Imaging.straighten(photo, it) } ?: photo
                    Imaging.writeJpeg(Imaging.filter(Imaging.turn(page, rotation), filter), draft.out)
                }
            }
            if (draft.version == version) draft.ready = true
        }
    }

    private companion object {
        /** Long side of the photo the page and blur are judged on. */
        const val DETECT_SIDE = 1024

        /** Long side of the photo the page image is made from. */
        const val PAGE_SIDE = 2400
    }
}
