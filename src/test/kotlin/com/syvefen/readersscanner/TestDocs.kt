package com.syvefen.readersscanner

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import androidx.core.content.FileProvider
import kotlinx.coroutines.test.StandardTestDispatcher
import java.io.File
import kotlin.coroutines.CoroutineContext

/** Page files for documents the tests put in the Store, and the rule that opens an activity. */
object TestDocs {
    /** The rule that opens [A], its effects run as in [mainThreadEffects]. */
    @OptIn(ExperimentalTestApi::class)
    inline fun <reified A : ComponentActivity> rule() = mainThreadEffects { createAndroidComposeRule<A>(it) }

    /**
     * Makes the rule with [create], its composition's effects on a StandardTestDispatcher: an effect then resumes
     * on the main thread after withContext(Dispatchers.IO), as on a device, where the rules' default dispatcher
     * resumes it on the IO thread, to recompose and lay out there beside the test. The rule's own idling check
     * does not see what that dispatcher queues, so an Espresso idling resource, which every wait polls on the
     * main thread, runs it.
     */
    fun <R : ComposeTestRule> mainThreadEffects(create: (CoroutineContext) -> R): R {
        val effects = StandardTestDispatcher()
        IdlingRegistry.getInstance().run {
            unregister(*resources.toTypedArray())
            register(object : IdlingResource {
                override fun getName() = "effects"
                override fun isIdleNow() = true.also { effects.scheduler.runCurrent() }
                override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
            })
        }
        return create(effects)
    }

    private var n = 0

    fun page(): File {
        val dir = ApplicationProvider.getApplicationContext<App>().cacheDir
        return File(dir, "test-page-${n++}.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    }

    /** FileProvider keeps its roots in a static cache, while each test's app has its own files dir. */
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
