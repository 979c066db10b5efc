/*
 * Keeps one pending news broadcast. reschedule works out the next alarm hour and sets an RTC
 * wakeup alarm for it through a fixed PendingIntent.
 */
package app.core.feed.base.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import com.belmerix.news.lib.receiver.NewsAlarmReceiver
import java.util.Calendar

/** Sets the one news alarm. */
object NewsAlarmScheduler {

    /** The alarm hours: every three hours from 05:00 (the morning briefing) to 20:00. */
    private val HOURS = 5..20 step 3

    /** Sets the alarm to the next alarm hour; a later call replaces the pending alarm. */
    @JvmStatic
    fun reschedule(context: Context) {
        val next = Calendar.getInstance()
        next.set(Calendar.MINUTE, 0)
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)
        // At least one hour is always added, so the result is later than now: at 08:00 exactly or
        // at 08:30 it gives 11:00. At 20:10 it steps past midnight to 05:00 next day, because
        // adding hours carries into the date.
        do next.add(Calendar.HOUR_OF_DAY, 1) while (next[Calendar.HOUR_OF_DAY] !in HOURS)
        // Request code 0 and the same intent give the same PendingIntent each call, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        val intent = PendingIntent.getBroadcast(context, 0, NewsAlarmReceiver.createIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, next.timeInMillis, intent)
    }
}
