package com.syvefen.readersscanner.ui

// Returns null for any item.
val NullKeyLambda: (Any?) -> Any? = { null }
