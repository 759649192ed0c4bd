package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Remote
import com.syvefen.readersscanner.data.Settings

/** Fetches a received document's PDF when a server is set (and it is not here yet), then sets [checked]. */
suspend fun Doc.syncRemotePdf(context: Context, settings: Settings, checked: MutableState<Boolean>) {
    Remote.pdf(context, settings, this)
    checked.value = true
}
