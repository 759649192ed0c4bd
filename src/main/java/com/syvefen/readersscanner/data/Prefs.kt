package com.syvefen.readersscanner.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's settings. [server] is the document server's address (received documents' PDFs),
 * [modelsUrl] where the best reader models are downloaded from.
 */
data class Settings(
    val ocrLanguage: String = "eng",
    val server: String = "",
    val username: String = "",
    val password: String = "",
    val modelsUrl: String = "",
) {
    /** True once a document server is set. */
    val configured: Boolean get() = server.isNotBlank()
}

/** The settings, kept in the app's preferences. */
class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val state = MutableStateFlow(read())
    val settings: StateFlow<Settings> = state

    private fun read() = Settings(
        ocrLanguage = sp.getString("ocrLanguage", null) ?: "eng",
        server = sp.getString("server", null) ?: "",
        username = sp.getString("username", null) ?: "",
        password = sp.getString("password", null) ?: "",
        modelsUrl = sp.getString("modelsUrl", null) ?: "",
    )

    fun update(change: (Settings) -> Settings) {
        val s = change(state.value)
        sp.edit()
            .putString("ocrLanguage", s.ocrLanguage)
            .putString("server", s.server)
            .putString("username", s.username)
            .putString("password", s.password)
            .putString("modelsUrl", s.modelsUrl)
            .apply()
        state.value = s
    }
}
