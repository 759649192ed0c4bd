package com.syvefen.readersscanner.ui

import android.content.Context
import com.syvefen.readersscanner.data.Doc
import com.syvefen.readersscanner.data.Ocr
import com.syvefen.readersscanner.data.Reader

// Runs one reader over the document.
internal suspend fun compareTrial(context: Context, doc: Doc, reader: Reader): Ocr.Trial =
    Ocr.trial(context, doc, reader)
