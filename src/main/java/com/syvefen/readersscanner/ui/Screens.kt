/*
 * Compose screens of the scanner app, driven by a Nav back stack whose top entry AppScreens turns
 * into one screen. Each screen reads folders and documents from Store and keeps its dialogs in
 * remembered MutableStates: a non-null or true value shows a menu or prompt, and dismissing sets
 * it back to null or false. FolderScreen and DocScreen share DocMenu and pass their own rename,
 * save and after-delete steps to it. To save a PDF, the screen launches a CreateDocument picker,
 * and the picker's result handler writes the file once the user has chosen where.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.App
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Folder
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.OcrLanguages
import com.syvefen.readersscanner.data.Reader
import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.launch

/** The theme's colours, type and haptics for everything inside. */
@Composable
fun ReaderTheme(content: @Composable () -> Unit) = CompositionLocalProvider(
    LocalColors provides ReaderColors(),
    LocalTypo provides ReaderTypography(),
    LocalHaptics provides true,
    content = content,
)

/** The navigation host: the screen on top of the back stack; system back pops it. */
@Composable
fun AppScreens(nav: Nav = remember { Nav() }) {
    // Enabled only while more than one entry is stacked, so on the root screen system back is not
    // intercepted here.
    BackHandler(nav.stack.size > 1) { nav.pop() }
    Page {
        when (val s = nav.current) {
            Screen.Home -> HomeScreen(nav)
            is Screen.FolderView -> FolderScreen(nav, s.folderId)
            is Screen.DocView -> DocScreen(nav, s.docId)
            is Screen.Viewer -> ViewerScreen(nav, s.docId, s.page)
            Screen.Search -> SearchScreen(nav)
            is Screen.Compare -> CompareScreen(nav, s.docId)
        }
    }
}

/**
 * Fails with a ClassCastException if the application context is not an App.
 */
private fun Context.app() = applicationContext as App

// ── home ─────────────────────────────────────────────────────────────────────────────────────

@Composable
fun HomeScreen(nav: Nav) {
    val context = LocalContext.current
    val folders = Store.folders()
    // Each of these holds one dialog: null or false hides it, and a folder value shows it for that
    // folder.
    val creating = remember { mutableStateOf(false) }
    val menuFor = remember { mutableStateOf<Folder?>(null) }
    val renaming = remember { mutableStateOf<Folder?>(null) }
    val deleting = remember { mutableStateOf<Folder?>(null) }
    Column(Modifier.fillMaxSize()) {
        // Null where the other screens pass nav::pop, so the home title has no back action.
        ScreenTitleActions(stringResource(R.string.app_title), null, listOf("⌕" to { nav.push(Screen.Search) }))
        LazyVerticalGrid(GridCells.Fixed(2), Modifier.weight(1f).padding(TileGap / 2)) {
            // Lazy grid keys must be unique, so a folder whose id is "all" or "new" would clash
            // with these fixed tiles.
            item(key = "all") { HomeAllScansItem(nav)(this) }
            items(folders.size, key = { folders[it].id }) { i -> with(HomeFolderItem(folders, nav, menuFor)) { Content(i) } }
            item(key = "new") { with(NewFolderTileItem(creating)) { Content() } }
        }
    }
    menuFor.value?.let { f ->
        TextMenu(f.name, listOf(
            MenuItem(stringResource(R.string.rename)) { renaming.value = f },
            MenuItem(stringResource(R.string.delete_folder)) { deleting.value = f },
        ), onDismiss = { menuFor.value = null })
    }
    deleting.value?.let { f ->
        TextMenu(context.getString(R.string.delete_folder_q, f.name), listOf(
            MenuItem(stringResource(R.string.delete_folder), stringResource(R.string.delete_folder_keep)) { Store.deleteFolder(f.id) },
        ), onDismiss = { deleting.value = null })
    }
    // The prompt starts with the current name, fully selected; both done and cancel clear renaming
    // to close it.
    renaming.value?.let { f ->
        TextPrompt(stringResource(R.string.rename_hint), initial = f.name, selectAll = true,
            onDone = { Store.renameFolder(f.id, it); renaming.value = null }, onCancel = { renaming.value = null })
    }
    if (creating.value) {
        TextPrompt(stringResource(R.string.new_folder_name),
            onDone = { Store.createFolder(it); creating.value = false }, onCancel = { creating.value = false })
    }
}

// ── folder ───────────────────────────────────────────────────────────────────────────────────

@Composable
fun FolderScreen(nav: Nav, folderId: String?) {
    val context = LocalContext.current
    val app = context.app()
    // Keyed on folderId, so the selection starts empty when the screen shows another folder, while
    // the dialog flags below are kept.
    val selected = remember(folderId) { mutableStateListOf<String>() }
    val sharing = remember { mutableStateOf(false) }
    val moving = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    val menuFor = remember { mutableStateOf<Doc?>(null) }
    val renaming = remember { mutableStateOf<Doc?>(null) }
    val saveFor = remember { mutableStateOf<Doc?>(null) }
    // The picker's result goes to UriPickerLambda along with saveFor, so the handler can tell
    // which document to write; onSave below must set saveFor before it launches the picker.
    val save = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/pdf"),
        UriPickerLambda(context, app, stringResource(R.string.export_saved), stringResource(R.string.pdf_unavailable),
            stringResource(R.string.pdf_needs_server), saveFor),
    )
    // A null folderId lists all scans, and it also picks the all-scans title below.
    val docs = Store.docs(folderId)
    val working = Ocr.working.collectAsState()
    val name = folderId?.let { Store.folder(it)?.name } ?: stringResource(R.string.all_scans)
    // Composed after AppScreens' handler, so while anything is selected back clears the selection
    // instead of popping the screen.
    BackHandler(selected.isNotEmpty()) { selected.clear() }
    // The first argument switches the content into selection mode; the trailing call runs the
    // composable that FolderScreenContent returns.
    FolderScreenContent(selected.isNotEmpty(), context, selected, docs, name, nav, working, folderId, sharing, moving, deleting, menuFor)()
    // Shares only the selected documents, in the order docs lists them.
    if (sharing.value) ShareMenu(app, docs.filter { it.id in selected }) { sharing.value = false }
    if (moving.value) {
        // Null stands for "all scans only" and comes first, and the current folder is dropped.
        // With folderId "a" and folders [a, b], targets is [null, b]; in the all-scans view the
        // null entry itself is dropped.
        val targets = (listOf<Folder?>(null) + Store.folders()).filter { it?.id != folderId }
        val allScans = stringResource(R.string.all_scans_only)
        TextMenu(stringResource(R.string.move_to), targets.map { f ->
            MenuItem(f?.name ?: allScans) { Store.move(selected.toList(), f?.id); selected.clear() }
        }, onDismiss = { moving.value = false })
    }
    if (deleting.value) {
        // selected.size is both the plural count and the format argument: three selected picks the
        // plural form for 3 and shows "3".
        TextMenu(context.resources.getQuantityString(R.plurals.delete_docs_q, selected.size, selected.size), listOf(
            MenuItem(stringResource(R.string.delete_for_good)) { Store.delete(selected.toList()); selected.clear() },
        ), onDismiss = { deleting.value = false })
    }
    // The picker is given the document's title plus ".pdf" as its suggested file name.
    DocMenu(nav, menuFor.value, onDismiss = { menuFor.value = null }, onRename = { renaming.value = it },
        onSave = { saveFor.value = it; save.launch(Store.title(it) + ".pdf") }, onDeleted = { selected.clear() })
    renaming.value?.let { d -> RenamePrompt(d) { renaming.value = null } }
}

/**
 * A document with a null name starts the prompt empty.
 */
@Composable
private fun RenamePrompt(doc: Doc, onClose: () -> Unit) = TextPrompt(
    stringResource(R.string.rename_hint), initial = doc.name ?: "", selectAll = true,
    onDone = { Store.rename(doc.id, it); onClose() }, onCancel = onClose,
)

/**
 * The document menu of [doc] (null: closed): rename, open the PDF with another app, save a PDF
 * copy, read the text again, compare readers, delete; with the confirmations they lead to.
 */
@Composable
fun DocMenu(nav: Nav, doc: Doc?, onDismiss: () -> Unit, onRename: (Doc) -> Unit, onSave: (Doc) -> Unit, onDeleted: () -> Unit) {
    val context = LocalContext.current
    // These confirmations are held here and not in doc, so they stay open after the caller sets
    // doc to null to close the first menu; DocScreen, for example, passes doc only while its menu
    // flag is true.
    val readFor = remember { mutableStateOf<Doc?>(null) }
    val deleteFor = remember { mutableStateOf<Doc?>(null) }
    if (doc != null) {
        TextMenu(Store.title(doc), listOf(
            MenuItem(stringResource(R.string.rename)) { onRename(doc) },
            MenuItem(stringResource(R.string.open_with)) { appScope.launch { openPdfFromDocMenu(context, context.app(), doc) } },
            MenuItem(stringResource(R.string.save_copy)) { onSave(doc) },
            MenuItem(stringResource(R.string.read_again)) { readFor.value = doc },
            MenuItem(stringResource(R.string.compare_readers)) { nav.push(Screen.Compare(doc.id)) },
            MenuItem(stringResource(R.string.delete)) { deleteFor.value = doc },
        ), onDismiss = onDismiss)
    }
    readFor.value?.let { d ->
        val lang = context.app().prefs.settings.value.ocrLanguage
        // One entry per Reader value. Each passes ConfirmLambda whether that entry is Reader.BEST,
        // and readFor both as the document to read and as the state to clear.
        TextMenu(stringResource(R.string.read_again), Reader.entries.map { r ->
            MenuItem(stringResource(R.string.read_again_in, OcrLanguages.name(lang)), stringResource(r.label),
                ConfirmLambda(lang, r == Reader.BEST, context, readFor, readFor))
        }, onDismiss = { readFor.value = null })
    }
    // After deleting, onDeleted lets the caller react: FolderScreen clears its selection and
    // DocScreen pops itself.
    deleteFor.value?.let { d ->
        TextMenu(stringResource(R.string.delete_doc_q), listOf(
            MenuItem(stringResource(R.string.delete_for_good)) { Store.delete(listOf(d.id)); onDeleted() },
        ), onDismiss = { deleteFor.value = null })
    }
}

/** Reads [doc]'s document again in [lang], with the best reader when [best]; closes [target]. */
fun handleConfirm(lang: String, best: Boolean, context: Context, doc: State<Doc?>, target: MutableState<Doc?>) {
    // A null document enqueues nothing, and any choice that is not best maps to Reader.FAST.
    doc.value?.let { Ocr.enqueue(context, it.id, lang, if (best) Reader.BEST else Reader.FAST) }
    // The menu closes even when nothing was enqueued.
    target.value = null
}

// ── search ───────────────────────────────────────────────────────────────────────────────────

@Composable
fun SearchScreen(nav: Nav) {
    val context = LocalContext.current
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<Pair<Doc, String?>>>(emptyList()) }
    // Keyed on the query text, so each edit cancels the running search and starts a new one; the
    // State itself is passed on, so searchResults can read the current text.
    LaunchedEffect(query.value) { results.value = searchResults(query) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitleActions(stringResource(R.string.search_hint), nav::pop, emptyList())
        ReaderTextField(query.value, { query.value = it },
            Modifier.fillMaxWidth().padding(horizontal = rowPadH, vertical = 12.dp), stringResource(R.string.search_hint))
        Rule()
        // A blank query shows no message, even though it has no results.
        if (query.value.isNotBlank() && results.value.isEmpty()) {
            Small(stringResource(R.string.nothing_found), Modifier.padding(horizontal = rowPadH, vertical = 24.dp))
        }
        val list = results.value
        LazyColumn(Modifier.weight(1f)) {
            // Rows are keyed by document id, so a document may appear only once in the results.
            items(list.size, key = { list[it].first.id }) { i -> with(SearchDocItem(list, nav, context)) { Content(i) } }
        }
    }
}

// ── document ─────────────────────────────────────────────────────────────────────────────────

@Composable
fun DocScreen(nav: Nav, docId: String) {
    val context = LocalContext.current
    val app = context.app()
    // An unknown id, such as a document just deleted, renders nothing.
    val doc = Store.doc(docId) ?: return
    val menu = remember { mutableStateOf(false) }
    val renaming = remember { mutableStateOf(false) }
    val sharing = remember { mutableStateOf(false) }
    val showText = remember { mutableStateOf(false) }
    val working = Ocr.working.collectAsState()
    // The screen width in pixels, used to size the page images: 411 dp at density 2.625 gives 1079
    // px.
    val widthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    // Resolved here because the toast lambda runs outside composition, where stringResource cannot
    // be called.
    val saved = stringResource(R.string.export_saved)
    val save = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/pdf"),
        DocUriLambda(appScope, { Toast.makeText(context, saved, Toast.LENGTH_SHORT).show() }, context, app, doc),
    )
    DocScreenContent(doc, nav, context, app, widthPx, menu, renaming, working, showText,
        doc.pages.map { it.text }, rememberTick(), sharing)()
    if (sharing.value) ShareMenu(app, listOf(doc)) { sharing.value = false }
    if (renaming.value) RenamePrompt(doc) { renaming.value = false }
    // DocMenu gets the document only while menu is true. Once it is deleted this screen has
    // nothing left to show, so onDeleted pops it.
    DocMenu(nav, doc.takeIf { menu.value }, onDismiss = { menu.value = false }, onRename = { renaming.value = true },
        onSave = { save.launch(Store.title(it) + ".pdf") }, onDeleted = { nav.pop() })
}

// ── viewer ───────────────────────────────────────────────────────────────────────────────────

/** The document's pages one at a time, from [page]; swipe or step to the next or previous. */
@Composable
fun ViewerScreen(nav: Nav, docId: String, page: Int) {
    // An unknown id renders nothing.
    val doc = Store.doc(docId) ?: return
    // Starts at page; the page count is read through the lambda, so it follows doc.pages.size.
    val pager = rememberPagerState(initialPage = page) { doc.pages.size }
    val scope = rememberCoroutineScope()
    val widthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    Column(Modifier.fillMaxSize()) {
        // The title shows a 1-based page number: index 0 of 5 reads as page 1 of 5.
        ScreenTitleActions(
            stringResource(R.string.page_n_of, pager.currentPage + 1, doc.pages.size), nav::pop,
            listOf(
                "‹" to { scope.launch { if (pager.currentPage > 0) scrollToPreviousPage(pager, pager.currentPage) } },
                "›" to { scope.launch { if (pager.currentPage < doc.pages.size - 1) scrollToNextPage(pager, pager.currentPage) } },
            ),
        )
        // Pages are keyed by page id, not by index.
        HorizontalPager(pager, Modifier.weight(1f).fillMaxWidth(), key = { doc.pages[it].id }) { i ->
            Box(Modifier.fillMaxSize().padding(16.dp)) {
                // When no bitmap comes back, the page box stays empty.
                pageBitmap(doc, i, widthPx)?.let {
                    Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            }
        }
    }
}
