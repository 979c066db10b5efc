/*
 * Handles the news alarm broadcast and decides which feed notification, if any, to request before
 * asking NewsAlarmScheduler to reschedule. The decision depends on two preference flags, the
 * current hour and the last push timestamp. It hands the posting itself to
 * FeedArticleNotificationService as enqueued work, with an action for either a grouped or a single
 * article notification. createIntent builds an intent carrying the same package-scoped action that
 * onReceive checks for.
 */
package com.belmerix.news.lib.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.core.feed.base.notification.NewsAlarmScheduler
import app.core.feed.base.notification.NotificationSettings
import app.util.AppUtils
import com.belmerix.news.lib.service.FeedArticleNotificationService
import java.util.Calendar
import java.util.concurrent.TimeUnit
import timber.log.Timber

class NewsAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("onReceive: action = [" + intent.action + "]")
        // Any other action is ignored, and no rescheduling happens; for package p the expected
        // action is p.action.NEWS_NOTIFY.
        if (getNotifyAction(context) == intent.action) {
            postNotification(NotificationSettings.getInstance(context))
            NewsAlarmScheduler.reschedule(context)
        }
    }

    private fun postNotification(settings: NotificationSettings) {
        Timber.d("postNotification: ")

        val allowFeeds = settings.isPrefEnabled("pref_allow_interests")
        val allowPush = settings.isPrefEnabled("pref_allow_push")

        // HOUR_OF_DAY runs 0 to 23, so this branch covers any alarm firing between 5:00 and 5:59
        // local time; the group notification is posted there whether or not a push was recorded.
        if (allowFeeds && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 5) {
            // At 5 AM the grouped article notification is posted.
            if (allowPush && settings.canPostNotifications()) {
                settings.recordPush()
                settings.scheduleNextPush()
            }

            Timber.d("postStatusBarGroupNotification: ")
            postStatusBarGroupNotification(settings)
        } else if (allowPush && settings.canPostNotifications()) {
            val holder = AppUtils.getPrefsHolder(settings.appContext)
            // With no recorded push the default of 0 makes the elapsed time huge, so the six-hour
            // test passes.
            val lastPushTimestamp = holder.getPrefs().getLong("launcher.last_news_push", 0L)

            // Push when the app is visible or at least six hours have passed since the last push.
            if (AppUtils.isAppVisible(settings.appContext) ||
                System.currentTimeMillis() - lastPushTimestamp >= TimeUnit.HOURS.toMillis(6L)
            ) {
                // For a last push at 10:00, a time of 14:00 and the app hidden, 4 h is under 6 h,
                // so this block is skipped and a single notification follows if feeds are allowed.
                // At 16:00 or later the push is recorded and the method returns without any status
                // bar notification.
                settings.recordPush()
                settings.scheduleNextPush()
                return
            }

            if (allowFeeds) {
                Timber.d("postStatusBarNotification: ")
                postStatusBarNotification(settings)
            }
        } else if (allowFeeds) {
            // Reached outside the 5 AM hour when push is off or cannot be posted.
            Timber.d("postStatusBarNotification: ")
            postStatusBarNotification(settings)
        }
    }

    private fun postStatusBarGroupNotification(settings: NotificationSettings) {
        val context = settings.appContext
        val work = Intent(settings.appContext, FeedArticleNotificationService::class.java)
            .setAction(FeedArticleNotificationService.ACTION_POST_ARTICLE_GROUP)
        // Both helpers enqueue under the same job id and differ only in the intent action.
        JobIntentService.enqueueWork(context, FeedArticleNotificationService::class.java, 666, work)
    }

    private fun postStatusBarNotification(settings: NotificationSettings) {
        val context = settings.appContext
        val work = Intent(settings.appContext, FeedArticleNotificationService::class.java)
            .setAction(FeedArticleNotificationService.ACTION_POST_ARTICLE)
        JobIntentService.enqueueWork(context, FeedArticleNotificationService::class.java, 666, work)
    }

    companion object {
        /**
         * Shared by onReceive and createIntent so that the alarm intent and the filter compare the
         * same string.
         */
        @JvmStatic
        fun getNotifyAction(context: Context): String {
            return context.packageName + ".action.NEWS_NOTIFY"
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, NewsAlarmReceiver::class.java)
                .setAction(getNotifyAction(context))
        }
    }
}
