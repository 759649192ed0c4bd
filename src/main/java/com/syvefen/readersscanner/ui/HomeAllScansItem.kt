package com.syvefen.readersscanner.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.syvefen.readersscanner.R
import com.syvefen.readersscanner.data.Store

// The "all scans" tile at the top of the home screen grid.
internal class HomeAllScansItem(val nav: Nav)

@Composable
internal operator fun HomeAllScansItem.invoke(scope: LazyGridItemScope) {
    /**
     * Null stands for all scans here, both for the count shown and for the folder view opened.
     */
    FolderTile(
        stringResource(R.string.all_scans),
        Store.count(null),
        true,
        { nav.push(Screen.FolderView(null)) }
    )
}
