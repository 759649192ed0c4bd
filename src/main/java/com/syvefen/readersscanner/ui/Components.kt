package com.syvefen.readersscanner.ui

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.OcrState
import com.syvefen.readersscanner.data.Reader
import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date

/** One entry of a [TextMenu]. */
class MenuItem(val title: String, val detail: String? = null, val onClick: () -> Unit)

/** A home tile: a folder's name over its count of scans; [isAll] is the all-scans tile. */
@Composable
fun FolderTile(name: String, count: Int, isAll: Boolean = false, onClick: () -> Unit, onLongClick: (() -> Unit)? = null) =
    Tile(if (isAll) LocalColors.current.rule else LocalColors.current.tile, onClick, onLongClick) {
        T(name, maxLines = 2)
        Small(count.toString())
    }

@Composable
fun NewFolderTile(onClick: () -> Unit) =
    Tile(LocalColors.current.bg, onClick) { T("+ " + stringResource(R.string.new_folder), maxLines = 2) }

@Composable
private fun Tile(color: Color, onClick: () -> Unit, onLongClick: (() -> Unit)? = null, content: @Composable () -> Unit) {
    Column(
        Modifier
            .padding(TileGap / 2)
            .fillMaxWidth()
            .aspectRatio(1.4f)
            .border(1.dp, LocalColors.current.rule)
            .background(color)
            .then(if (onLongClick != null) Modifier.pressable(onClick, onLongClick) else Modifier.noRippleClickable(onClick = onClick))
            .padding(16.dp)
    ) { content() }
}

@Composable
fun NewScanButton(onClick: () -> Unit) {
    Box(Modifier.windowInsetsPadding(WindowInsets.navigationBars)) {
        TextRow("+ " + stringResource(R.string.new_scan), highlighted = true, onClick = onClick)
    }
}

/**
 * A document in a list: its title over when, pages and status. [selected] is null outside
 * choosing mode, else whether it is chosen.
 */
@Composable
fun DocRow(
    doc: Doc,
    working: Pair<String, String>?,
    showFolder: Boolean,
    selected: Boolean?,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val context = LocalContext.current
    val pages = Store.pageCount(doc)
    val mark = when (selected) { null -> ""; true -> "\u25a3  "; false -> "\u25a2  " }
    TextRow(
        mark + Store.title(doc),
        Modifier.pressable(onClick, onLongClick),
        secondary = listOfNotNull(
            whenLabel(context, doc.created),
            context.resources.getQuantityString(R.plurals.n_pages, pages, pages),
            if (showFolder) doc.folderId?.let { Store.folder(it)?.name } else null,
            statusLabel(context, doc, working),
        ).joinToString(" · "),
    )
}

/** A row of the folder list: FolderItemContent for one document. */
@Composable
internal fun LazyItemScope.FolderItem(
    doc: Doc, folder: String?, choosing: Boolean, selected: SnapshotStateList<String>, nav: Nav,
    working: State<Pair<String, String>?>,
) = FolderItemContent(listOf(doc), folder, choosing, selected, nav, working)(this, 0)

/** One side of an action row; a side that is not at the [end] has a rule on its right. */
@Composable
fun Side(disabled: Boolean = false, end: Boolean = true, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxWidth().alpha(if (disabled) .4f else 1f)) {
        content()
        if (!end) Box(Modifier.align(Alignment.CenterEnd).width(1.dp).height(24.dp).background(LocalColors.current.rule))
    }
}

@Composable
internal fun MovingSide(tick: () -> Unit, moving: MutableState<Boolean>) {
    TextRow(stringResource(R.string.move), fontSize = LocalTypo.current.small * 1.15f) {
        tick()
        moving.value = true
    }
}

@Composable
internal fun DeletingSide(tick: () -> Unit, deleting: MutableState<Boolean>) {
    TextRow(stringResource(R.string.delete), fontSize = LocalTypo.current.small * 1.15f) {
        tick()
        deleting.value = true
    }
}

/** The ⋯ of the one chosen document: its document menu. A narrow side, so without the row's padding. */
@Composable
internal fun MenuSide(selected: SnapshotStateList<String>, menuFor: MutableState<Doc?>) {
    T(
        "⋯",
        Modifier.fillMaxWidth().noRippleClickable { menuFor.value = Store.doc(selected[0]) }.padding(vertical = rowPadV * .7f),
        fontSize = LocalTypo.current.small * 1.15f, align = TextAlign.Center, maxLines = 1,
    )
}

/** "+ page": scans more pages into the document. */
@Composable
internal fun AddPageRow(tick: () -> Unit, context: Context, doc: Doc) {
    TextRow("+ ${stringResource(R.string.page)}", fontSize = LocalTypo.current.small * 1.15f) {
        tick()
        ScanActivity.start(context, docId = doc.id)
    }
}

/** What is happening to the document's text, or null when it is read. */
fun statusLabel(context: Context, doc: Doc, working: Pair<String, String>?): String? = when {
    working?.first == doc.id -> context.getString(R.string.reading_text, working.second)
    doc.ocr == OcrState.WAITING -> context.getString(R.string.text_waiting)
    doc.ocr == OcrState.FAILED -> context.getString(R.string.text_failed)
    else -> null
}

/** The name of the reader with this key. */
fun readerName(context: Context, key: String?): String? =
    Reader.entries.firstOrNull { it.key == key }?.let { context.getString(it.label) }

/** "today", "yesterday" or the date, with the time. */
fun whenLabel(context: Context, time: Long): String {
    val clock = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(time))
    return when {
        DateUtils.isToday(time) -> context.getString(R.string.today) + " " + clock
        DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.yesterday) + " " + clock
        else -> DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(time)) + " " + clock
    }
}

/** The page's image at [widthPx], decoded off the main thread; null until then. */
@Composable
fun pageBitmap(doc: Doc, index: Int, widthPx: Int): Bitmap? {
    val file = doc.pages.getOrNull(index)?.file
    val bitmap by produceState<Bitmap?>(null, file, widthPx) {
        value = file?.let { withContext(Dispatchers.IO) { pageThumbnail(it, widthPx) } }
    }
    return bitmap
}
