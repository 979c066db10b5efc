/*
 * Reschedules the news alarm; call it on each start of the app.
 */
package app.resources.core

import android.content.Context
import app.core.feed.base.notification.NewsAlarmScheduler

/** Work done on every start of the app: sets the news alarm. */
object StartupHelper {

    @JvmStatic
    fun start(context: Context) = NewsAlarmScheduler.reschedule(context)
}
