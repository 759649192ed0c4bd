package com.syvefen.readersscanner.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syvefen.readersscanner.data.Models

// Downloads the models for the language, then bumps the stamp so observers refresh.
internal suspend fun downloadBestModels(context: Context, lang: String, stamp: MutableState<Int>) {
    Models.download(context, lang)
    // Bumped only after download returns; if it throws, observers are not refreshed.
    stamp.value++
}
