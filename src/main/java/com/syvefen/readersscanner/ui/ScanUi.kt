package com.syvefen.readersscanner.ui

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Filter
import com.syvefen.readersscanner.data.Store
import com.syvefen.readersscanner.scan.Draft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The scan's screen: the review of its pages (ReviewViewContent), or the crop view of one page;
 * over the review, the ⋯ menu, the discard question and the file sheet.
 */
@Composable
fun ReviewView(activity: ScanActivity) {
    val pages = activity.session.drafts
    val context = LocalContext.current
    val tick = rememberTick()
    val scope = rememberCoroutineScope()
    val pager = rememberPagerState { pages.size }
    val cropping = remember { mutableStateOf<Draft?>(null) }
    val menu = remember { mutableStateOf(false) }
    val filing = remember { mutableStateOf(false) }
    val discarding = remember { mutableStateOf(false) }
    // A page that comes in is shown.
    val shown = remember { mutableIntStateOf(0) }
    LaunchedEffect(pages.size) {
        if (pages.size > shown.intValue) pager.scrollToPage(pages.size - 1)
        shown.intValue = pages.size
    }
    val current = pages.getOrNull(pager.currentPage) ?: pages.lastOrNull() ?: return
    val crop = cropping.value
    if (crop != null) { CropView(activity, crop) { cropping.value = null }; return }
    BackHandler { discarding.value = true }
    ReviewViewContent(pages, pager, current, context, { discarding.value = true }, activity,
        context.applicationContext as App, tick, { cropping.value = it }, menu, LocalColors.current, { filing.value = true })()
    if (menu.value) {
        val at = pager.currentPage
        TextMenu(null, listOf(
            MenuItem(stringResource(R.string.retake)) { activity.toCamera(current) },
            MenuItem(stringResource(R.string.delete_page),
                onClick = ScanPageActionLambda(activity, current, scope, pager, if (at >= pages.size - 1) at - 1 else at)),
        ), onDismiss = { menu.value = false })
    }
    if (discarding.value) {
        TextMenu(context.resources.getQuantityString(R.plurals.discard_pages_q, pages.size, pages.size),
            listOf(MenuItem(stringResource(R.string.discard)) { activity.finish() }), onDismiss = { discarding.value = false })
    }
    if (filing.value) FileSheet(activity) { filing.value = false }
}

/** Deletes [draft] from the scan and shows page [index]; with no page left, the camera opens again. */
internal fun scanPageAction(activity: ScanActivity, draft: Draft, scope: CoroutineScope, pager: PagerState, index: Int) {
    activity.session.drafts.remove(draft)
    if (activity.session.drafts.isEmpty()) activity.toCamera()
    else scope.launch { pager.scrollToPage(index.coerceAtLeast(0)) }
}

/** The draft's page image as last made; "working…" over it while it is being made again. */
@Composable
fun PageImage(draft: Draft, modifier: Modifier) {
    val widthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    val bitmap by produceState<Bitmap?>(null, draft, draft.ready) {
        if (draft.ready) value = withContext(Dispatchers.IO) { pageThumbnail(draft, widthPx) }
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        bitmap?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
        if (!draft.ready) Small(stringResource(R.string.working))
    }
}

/** One of a row of equal action cells. */
@Composable
fun RowScope.Cell(text: String, onClick: () -> Unit) {
    Box(Modifier.weight(1f).noRippleClickable(onClick = onClick).padding(vertical = rowPadV * .7f), contentAlignment = Alignment.Center) {
        T(text, fontSize = LocalTypo.current.small * 1.15f, maxLines = 1)
    }
}

@Composable
fun filterName(filter: Filter): String = stringResource(filter.label)

/** The sheet that names the scan and files it in a folder; a new folder is made through a prompt. */
@Composable
private fun FileSheet(activity: ScanActivity, onClose: () -> Unit) {
    val colors = LocalColors.current
    val name = remember { mutableStateOf("") }
    val newFolder = remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    val typing = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    BackHandler(onBack = onClose)
    Box(Modifier.fillMaxSize().background(colors.bg.copy(alpha = .6f)).noRippleClickable(onClick = onClose).imePadding()) {
        FileSheetContent(this, colors.tiles, colors, focus, LocalSoftwareKeyboardController.current, typing, name,
            Store.folders(), activity.folderId, activity, newFolder)()
    }
    if (newFolder.value) {
        TextPrompt(stringResource(R.string.new_folder_name),
            onDone = { activity.file(Store.createFolder(it).id, name.value) }, onCancel = { newFolder.value = false })
    }
}

/**
 * The crop view of [draft]: its photo with the page's corners to drag, "find the page" to look
 * for them again, and done, which makes the page again from them.
 */
@Composable
private fun CropView(activity: ScanActivity, draft: Draft, onClose: () -> Unit) {
    val tick = rememberTick()
    val scope = rememberCoroutineScope()
    val colors = LocalColors.current
    val photo by produceState<Bitmap?>(null, draft) { value = withContext(Dispatchers.IO) { cropSource(draft) } }
    val q = remember(draft) { mutableStateOf(draft.quad ?: floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)) }
    val searching = remember { mutableStateOf(false) }
    val notFound = remember { mutableStateOf(false) }
    val dragging = remember { mutableIntStateOf(-1) }
    val finger = remember { mutableStateOf(Offset.Zero) }
    val handle = with(LocalDensity.current) { 14.dp.toPx() }
    BackHandler(onBack = onClose)
    Column(Modifier.fillMaxSize()) {
        ScreenTitle(stringResource(R.string.crop), onClose)
        Small(stringResource(if (notFound.value) R.string.no_page_found else R.string.crop_hint),
            Modifier.padding(horizontal = rowPadH, vertical = 10.dp))
        Box(Modifier.weight(1f).fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            photo?.let { b ->
                val image = remember(b) { b.asImageBitmap() }
                Canvas(Modifier.aspectRatio(b.width / b.height.toFloat()).pointerInput(b) {
                    detectCropDrag(q, size.width.toFloat(), size.height.toFloat(), handle, dragging, finger)
                }) {
                    drawImage(image, IntOffset.Zero, IntSize(b.width, b.height), dstSize = IntSize(size.width.toInt(), size.height.toInt()))
                    val p = List(4) { Offset(q.value[it * 2] * size.width, q.value[it * 2 + 1] * size.height) }
                    drawPath(Path().apply { moveTo(p[0].x, p[0].y); p.drop(1).forEach { lineTo(it.x, it.y) }; close() },
                        colors.accent, style = Stroke(2.dp.toPx()))
                    p.forEachIndexed { i, o ->
                        drawCircle(colors.accent, handle, o, style = if (i == dragging.intValue) Fill else Stroke(2.dp.toPx()))
                    }
                }
            }
        }
        Rule()
        Row(Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.navigationBars)) {
            val find = remember(draft) { FindPageLambda(tick, scope, q, activity, draft, searching, notFound) }
            Cell(stringResource(R.string.find_page)) { if (!searching.value) find() }
            Cell(stringResource(R.string.done)) {
                tick()
                draft.quad = q.value
                activity.session.rerender(draft)
                onClose()
            }
        }
    }
}

/** "Find the page": looks for the page in the photo again; the corners [q] move to it, or [notFound] is set. */
internal fun onCropAction(
    callback: () -> Any?, scope: CoroutineScope, q: MutableState<FloatArray>, activity: ScanActivity, draft: Draft,
    searching: MutableState<Boolean>, notFound: MutableState<Boolean>,
) {
    callback()
    searching.value = true
    scope.launch { detectCropAgain(activity, draft, q, searching, notFound) }
}
