package com.syvefen.readersscanner.ui

/** Which representation of the documents to hand to the system share sheet. */
enum class ShareKind { PDF, IMAGES, TEXT }
