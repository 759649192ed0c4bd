package com.syvefen.readersscanner

import android.app.Application
import com.syvefen.readersscanner.data.Prefs
import com.syvefen.readersscanner.data.Store

/** The application: holds the settings and opens the store. */
class App : Application() {
    lateinit var prefs: Prefs

    override fun onCreate() {
        super.onCreate()
        prefs = Prefs(this)
        Store.init(this)
    }
}
