/*
 * Starts the app's user interface: when created, it shows the screens of AppScreens inside
 * ReaderTheme.
 */
package com.syvefen.readersscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.syvefen.readersscanner.ui.AppScreens
import com.syvefen.readersscanner.ui.ReaderTheme

/** The launcher: the navigation host over the app's screens. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires this super call; without it the activity throws when created.
        super.onCreate(savedInstanceState)
        setContent { ReaderTheme { AppScreens() } }
    }
}
