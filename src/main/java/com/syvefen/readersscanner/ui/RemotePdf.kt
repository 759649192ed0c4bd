package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Settings

// SKELETON (issue 7 fills it in).
suspend fun Doc.syncRemotePdf(context: Context, settings: Settings, checked: MutableState<Boolean>) {
    checked.value = true
}
