/*
 * Draws the bottom sheet where a scan gets an optional name and is filed into a folder. The class
 * holds every input the sheet needs, and its invoke composable builds one column: a name field, a
 * hint, and a scrollable list of filing rows. Each folder row calls activity.file with that
 * folder's id, or with null for all scans, plus the current text of nameState. The name field
 * writes to that same state, so whatever was typed is what gets filed. The last row does not file
 * anything; it only sets newFolderState to true.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Folder

/**
 * The caller owns nameState and newFolderState, and this class reads and writes them in place so
 * the surrounding screen sees the changes.
 */
internal class FileSheetContent(
    private val boxScope: BoxScope,
    private val tiles: Boolean,
    private val colors: ReaderColors,
    private val focus: FocusRequester,
    private val keyboard: SoftwareKeyboardController?,
    private val typing: Boolean,
    private val nameState: MutableState<String>,
    private val folders: List<Folder>,
    private val preferred: String?,
    private val activity: ScanActivity,
    private val newFolderState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        // Modifier.align exists only inside BoxScope, so the sheet must be placed inside a Box;
        // with(boxScope) gives access to it and pins the sheet to the bottom.
        val modifier: Modifier = with(boxScope) { Modifier.align(Alignment.BottomCenter) }.fillMaxWidth()
        val tileModifier: Modifier =
            if (tiles) {
                Modifier
                    .padding(horizontal = TileGap)
                    .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            } else {
                Modifier
            }
        Column(
            modifier.then(tileModifier)
                .background(if (tiles) colors.tile else colors.bg)
                // Consumes taps on the sheet itself.
                .noRippleClickable { }
        ) {
            if (tiles) {
                Spacer8()
            } else {
                Rule(color = colors.fg)
            }
            Small(
                stringResource(R.string.name_optional),
                Modifier
                    .padding(horizontal = rowPadH)
                    .padding(top = 14.dp)
            )
            ReaderTextField(
                nameState.value,
                { nameState.value = it },
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = rowPadH, vertical = 10.dp)
                    .focusRequester(focus),
                stringResource(R.string.name_placeholder),
                ImeAction.Done,
                { keyboard?.hide() }
            )
            // While the keyboard is in use, the hint is hidden and the folder list's height cap
            // drops from 380 to 170 dp, so the field stays visible.
            if (!typing) {
                Small(
                    stringResource(R.string.name_hint),
                    Modifier
                        .padding(horizontal = rowPadH)
                        .padding(bottom = 10.dp),
                    maxLines = 3
                )
            }
            Rule()
            Small(
                stringResource(R.string.file_in),
                Modifier
                    .padding(horizontal = rowPadH)
                    .padding(top = 14.dp, bottom = 2.dp),
                maxLines = 1
            )
            // The list scrolls once it reaches the height cap. The sort is stable, so the
            // preferred folder moves to the top and the rest keep their order. For example, with
            // preferred "b" and folders a, b, c, this gives b, a, c.
            Column(
                Modifier
                    .heightIn(max = if (typing) 170.dp else 380.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Preferred folder first.
                val sorted = sortFoldersPreferredFirst(folders, preferred)
                // With no preferred folder, the all-scans row comes first and is marked selected;
                // it files with a null folder id.
                if (preferred == null) {
                    TextRow(
                        "\u25a3  " + stringResource(R.string.all_scans),
                        highlighted = true
                    ) {
                        activity.file(null, nameState.value)
                    }
                }
                for (folder in sorted) {
                    TextRow(
                        "\u25a2  " + folder.name,
                        highlighted = folder.id == preferred
                    ) { activity.file(folder.id, nameState.value) }
                }
                // When a folder is preferred, the all-scans choice moves below the folders and is
                // unselected.
                if (preferred != null) {
                    TextRow(
                        "\u25a3  " + stringResource(R.string.all_scans_only)
                    ) { activity.file(null, nameState.value) }
                }
                // Tapping here only raises newFolderState, so the caller can show folder creation
                // while the name typed so far stays in nameState.
                TextRow(
                    "+  " + stringResource(R.string.new_folder),
                    fontSize = LocalTypo.current.title
                ) {
                    newFolderState.value = true
                }
            }
            Spacer8()
        }
    }
}
