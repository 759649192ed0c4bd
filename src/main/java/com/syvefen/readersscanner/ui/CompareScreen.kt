/*
 * Shows one reading of the document per reader and, while the best model for its language is not
 * installed, offers to download it. The integer counter stamp keys both the effect that rebuilds
 * the trials and the remembered installed check, so any change to it reruns every reader and
 * checks the models again; it is handed to downloadBestModels. The trials list and the downloading
 * and failed flags are remembered across recompositions, and the rows are drawn from trials.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.Models
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.Reader
import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Every reader reads the document, one row each; where the best model of the document's
 * language is missing, its download is offered, and the readers read again after it.
 */
@Composable
fun CompareScreen(nav: Nav, docId: String) {
    val context = LocalContext.current
    // When the id matches no document, the screen returns and draws nothing.
    val doc = Store.doc(docId) ?: return
    val trials = remember { mutableStateListOf<Ocr.Trial>() }
    val stamp = remember { mutableIntStateOf(0) }
    val downloading = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // A change in stamp clears the list and reads again, adding one trial per reader in
    // Reader.entries order.
    LaunchedEffect(docId, stamp.intValue) {
        trials.clear()
        Reader.entries.forEach { trials.add(compareTrial(context, doc, it)) }
    }
    Column(Modifier.fillMaxSize()) {
        ScreenTitleActions(stringResource(R.string.compare_readers), nav::pop, emptyList())
        Small(stringResource(R.string.compare_hint), Modifier.padding(horizontal = rowPadH, vertical = 10.dp), maxLines = 4)
        // The check is remembered per stamp value, so it runs again only when stamp changes.
        if (!remember(stamp.intValue) { Models.installed(context, Reader.BEST, doc.lang) }) {
            TextRow(
                stringResource(when { downloading.value -> R.string.best_downloading; failed.value -> R.string.best_failed; else -> R.string.best_download }),
                secondary = stringResource(R.string.best_hint),
            ) {
                // The downloading flag blocks a second tap while a download runs; failed is
                // cleared first, so a retry drops the failure text, and only an IOException sets
                // it again.
                if (!downloading.value) scope.launch {
                    downloading.value = true
                    failed.value = false
                    try { downloadBestModels(context, doc.lang, stamp) } catch (e: IOException) { failed.value = true }
                    downloading.value = false
                }
            }
            Rule()
        }
        CompareScreenLazyColumnContent(this, Reader.entries, context, trials).Content()
    }
}
