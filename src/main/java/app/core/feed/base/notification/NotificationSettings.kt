/*
 * Wraps the launcher preference store and the notification manager for the news push. Switches are
 * read from the shared preferences, posting permission comes from the system, recordPush stamps
 * the push time, and scheduleNextPush starts the push screen at once. Instances hold only the
 * application context.
 */
package app.core.feed.base.notification

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.launcher.prefs.PreferenceStore
import com.belmerix.news.lib.activity.NewsPushActivity

/** The notification preferences (also named NotificationPrefs) and the lock-screen push with its time. */
class NotificationSettings private constructor(val appContext: Context) {

    /**
     * Looked up on every access rather than kept.
     */
    private val preferences get() = PreferenceStore.getInstance(appContext).preferences

    /** The pref_allow_* switches are on unless the user turned them off. */
    fun isPrefEnabled(key: String) = preferences.getBoolean(key, true)

    fun isAllowed(key: String) = isPrefEnabled(key)

    fun canPostNotifications() = NotificationManagerCompat.from(appContext).areNotificationsEnabled()

    /**
     * Saves the current time in milliseconds under launcher.last_news_push; apply writes it
     * asynchronously.
     */
    fun recordPush() = preferences.edit().putLong("launcher.last_news_push", System.currentTimeMillis()).apply()

    /** Shows the lock-screen teaser NewsPushActivity. */
    fun scheduleNextPush() = appContext.startActivity(Intent(appContext, NewsPushActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    companion object {
        // Each call builds a new instance over the application context, so no activity is kept.
        @JvmStatic
        fun getInstance(context: Context) = NotificationSettings(context.applicationContext)
    }
}
