/*
 * Forwards to StartupHelper.start; @JvmStatic lets Java call AppLauncher.launch without going
 * through the INSTANCE field.
 */
package app.resources.launcher

import android.content.Context
import app.resources.core.StartupHelper

/** Wakes the app from a keep-alive push: the job has started the process; this runs the start-up work again. */
object AppLauncher {

    @JvmStatic
    fun launch(context: Context) = StartupHelper.start(context)
}
