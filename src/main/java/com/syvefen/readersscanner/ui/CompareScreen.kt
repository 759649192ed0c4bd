package com.syvefen.readersscanner.ui

import androidx.compose.runtime.Composable

// SKELETON (issue 6 fills it in).
@Composable
fun CompareScreen(nav: Nav, docId: String) {}
