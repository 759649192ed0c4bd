/*
 * Runs the store search on the query's current text, reading it once per call.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Store

internal suspend fun searchResults(query: MutableState<String>): List<Pair<Doc, String?>> = Store.search(query.value)
