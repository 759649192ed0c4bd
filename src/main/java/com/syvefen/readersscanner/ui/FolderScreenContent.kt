/*
 * Draws one folder's screen as a column: a title bar, then either the folder's documents or an
 * empty-folder message, then a bottom area. The `choosing` flag picks between two layouts. While
 * choosing, the `selected` id list drives the title count, the select-all toggle and the action
 * row, where a menu slot appears only when exactly one id is selected. Otherwise the title bar
 * offers search and the bottom holds a new-scan button. All mutable state is owned by the caller
 * and handed in, so `invoke` only reads it or passes it on.
 */
package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.ScanActivity
import com.syvefen.readersscanner.data.Doc

internal class FolderScreenContent(
  private val choosing: Boolean,
  private val context: Context,
  private val selected: SnapshotStateList<String>,
  private val docs: List<Doc>,
  private val name: String,
  private val nav: Nav,
  private val working: State<Pair<String, String>?>,
  private val folder: String?,
  private val sharing: MutableState<Boolean>,
  private val moving: MutableState<Boolean>,
  private val deleting: MutableState<Boolean>,
  private val menuFor: MutableState<Doc?>,
) {

  @Composable
  operator fun invoke() {
    Column(
      Modifier.fillMaxSize(),
      Arrangement.Top,
      Alignment.Start,
    ) {
      when (choosing) {
        // The plural form is picked by `selected.size`, and that same size is the format argument,
        // so 3 selected gives the `n_selected` text for a quantity of 3.
        true -> ScreenTitleActions(
          title = context.resources.getQuantityString(
            R.plurals.n_selected,
            selected.size,
            selected.size
          ),
          onBack = selected::clear,
          actions = listOf(
            stringResource(
              if (selected.size == docs.size) R.string.select_none
              else R.string.select_all
            ) to {
              // Toggles between every doc selected and none selected.
              val ct = selected.size
              // With 5 docs and 3 selected, ct 3 differs from max 5, so the list is refilled with
              // all 5 ids; with 5 selected it is only cleared.
              val max = docs.size
              // Clearing before adding keeps ids that were already selected from appearing twice
              // in the list.
              selected.clear()
              if (ct != max) selected += docs.map { it.id }
            }
          ),
        )
        // Outside choosing mode, back pops the navigation stack and the search action pushes
        // `Screen.Search`.
        false -> ScreenTitleActions(
          title = name,
          onBack = nav::pop,
          actions = listOf("⌕" to { nav.push(Screen.Search) }),
        )
      }
      // The empty message takes weight 1 like the list does, so the bottom area stays at the foot
      // of the screen.
      if (docs.isEmpty()) {
        Small(
          stringResource(R.string.no_scans_yet),
          Modifier
            .weight(1F)
            .padding(horizontal = rowPadH, vertical = 24.dp),
          maxLines = 4,
        )
      } else {
        LazyColumn(Modifier.weight(1F)) {
          // Rows are keyed by doc id, so each row keeps its identity when the docs list changes
          // order.
          items(
            docs,
            key = { it.id },
            itemContent = { doc ->
              FolderItem(
                doc = doc,
                folder = folder,
                choosing = choosing,
                selected = selected,
                nav = nav,
                working = working,
              )
            }
          )
          item { Spacer(Modifier.height(8.dp)) }
        }
      }
      when (choosing) {
        true -> {
          // One tick value is shared by the sharing, moving and deleting sides.
          val tick = rememberTick()
          Rule()
          // `singleSelect` sets the deleting side's second argument and decides whether the menu
          // box is shown.
          val singleSelect = selected.size == 1
          Row(
            Modifier.fillMaxWidth(),
            Arrangement.Start,
            Alignment.Top,
          ) {
            Box(
              Modifier.weight(1F),
              Alignment.TopStart
            ) SharingSide@{
              Side(end = false) { ShareRow(tick, sharing) }
            }
            Box(
              Modifier.weight(1F),
              Alignment.TopStart
            ) MovingSide@{
              Side(false, false) { MovingSide(tick, moving) }
            }
            Box(
              Modifier.weight(1F),
              Alignment.TopStart
            ) DeletingSide@{
              Side(false, !singleSelect) { DeletingSide(tick, deleting) }
            }
            // With one doc selected the weights are 1, 1, 1 and 0.5, so the menu gets 0.5/3.5 of
            // the width; otherwise the three sides get a third each.
            if (singleSelect) {
              Box(
                Modifier.weight(.5F),
                Alignment.TopStart
              ) MenuSide@{
                Side(false) { MenuSide(selected, menuFor) }
              }
            }
          }
          // This empty box is padded by the navigation bar insets so the action row sits above the
          // system bar.
          Box(Modifier.windowInsetsPadding(WindowInsets.navigationBars))
        }
        false -> {
          // The scan is started for this screen's `folder`.
          NewScanButton { ScanActivity.start(context, folder) }
        }
      }
    }
  }
}
