/*
 * Handles the action buttons and taps on feed article notifications. Block opens a three-screen
 * back stack ending in the blocked-sources screen, with the article's source preloaded. Share
 * opens a share dialog. Both of these log an event, cancel the notification named in the extras
 * and close system dialogs. Every other action builds an analytics map: dismiss only logs it,
 * while click logs it, opens the feed screen with the article on top, and marks the entry read on
 * the disk executor through MarkReadTask.
 */
package com.belmerix.news.lib.service

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import app.core.common.AppExecutors
import app.resources.data.ArticleDao as FeedEntryDao
import app.core.feed.base.notification.NotificationBaseReceiver
import app.util.AppUtils
import com.belmerix.news.lib.activity.BlockedSourcesActivity
import com.belmerix.news.lib.activity.CustomContentActivity
import com.belmerix.news.lib.activity.CustomContentSettingsActivity
import com.belmerix.news.lib.activity.FeedArticleActivity
import com.belmerix.news.lib.activity.ShareArticleDialogActivity
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.NewsSource
import com.belmerix.news.lib.model.RssFeed
import javax.inject.Inject
import timber.log.Timber

class FeedArticleNotificationReceiver : NotificationBaseReceiver() {

    /**
     * Both lateinit fields must be set before the click path runs; reading them unset throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var feedEntryDao: FeedEntryDao

    @Inject
    internal lateinit var appExecutors: AppExecutors

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        Timber.d("onReceive: action = [" + intent + ".action]")

        when (intent.action) {
            ACTION_BLOCK -> {
                val entry = intent.getParcelableExtra<FeedEntry>(FEED_ENTRY)
                // Name and URL must both be non-empty because they build the NewsSource handed to
                // the block screen; otherwise nothing opens, but the notification is still
                // cancelled below.
                if (entry != null && entry.sourceName != null && entry.sourceName!!.isNotEmpty() && entry.sourceUrl != null && entry.sourceUrl!!.isNotEmpty()) {
                    val intents = mutableListOf(
                        Intent(context, CustomContentActivity::class.java)
                            .setFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP),
                        Intent(context, CustomContentSettingsActivity::class.java)
                            .setFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP),
                        Intent(context, BlockedSourcesActivity::class.java)
                            .setFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("source_to_block", NewsSource(entry.sourceName!!, entry.sourceUrl!!, false, false))
                    )
                    // The three activities start together, so BlockedSourcesActivity is on top and
                    // Back goes to the settings screen and then to custom content.
                    val stackBuilder = TaskStackBuilder.create(context)
                    intents.forEach { stackBuilder.addNextIntent(it) }
                    stackBuilder.startActivities()

                    AppUtils.trackEvent(context, ACTION_NAME, mapOf(ACTION to ACTION_BLOCK, SOURCE to (entry.sourceName ?: NO_SOURCE)))
                }
                // A missing id falls back to 0, so cancel then targets notification 0.
                val id = intent.getIntExtra("notification_id", 0)
                NotificationManagerCompat.from(context).cancel(id)
                // Closing system dialogs collapses the notification shade so the started screen is
                // visible.
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }

            ACTION_SHARE -> {
                val entry = intent.getParcelableExtra<FeedEntry>(FEED_ENTRY)
                // A missing entry skips the dialog and the event, but the cleanup below still
                // runs.
                if (entry != null) {
                    context.startActivity(
                        Intent(context, ShareArticleDialogActivity::class.java)
                            .putExtra(FEED_ENTRY, entry)
                            .addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
                    )

                    AppUtils.trackEvent(context, ACTION_NAME, mapOf(ACTION to ACTION_SHARE, SOURCE to (entry.sourceName ?: NO_SOURCE)))
                }
                val id = intent.getIntExtra("notification_id", 0)
                NotificationManagerCompat.from(context).cancel(id)
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }

            else -> {
                val feed = intent.getParcelableExtra<RssFeed>(KEY_FEED)
                val feedEntry = intent.getParcelableExtra<FeedEntry>(FEED_ENTRY)
                // For a click with feed key tech and source Daily, the map becomes
                // action=...CLICK, feed=tech, feed_entry=Daily; the action key is always present,
                // and the other two appear only when non-empty.
                val data = HashMap<String, String>()
                data[ACTION] = intent.action ?: ACTION_NONE
                if (feed != null && feed.feedKey != null && feed.feedKey!!.isNotEmpty()) {
                    data["feed"] = feed.feedKey!!
                }
                if (feedEntry != null && feedEntry.sourceName != null && feedEntry.sourceName!!.isNotEmpty()) {
                    data[FEED_ENTRY] = feedEntry.sourceName!!
                }

                // Actions other than dismiss and click build the map and then do nothing with it.
                when (intent.action) {

                    ACTION_DISMISS -> {
                        AppUtils.trackEvent(context, "enticement_dismissed", data)
                    }

                    ACTION_CLICK -> {
                        AppUtils.trackEvent(context, "enticement_clicked", data)

                        // The parent screen is always added first, so Back from the article
                        // returns to CustomContentActivity, with the feed attached when one was
                        // received.
                        TaskStackBuilder.create(context).let { stackBuilder ->
                            stackBuilder.addNextIntent(getParentIntent(context, feed))
                            if (feedEntry != null) {
                                stackBuilder.addNextIntent(getTargetIntent(context, feedEntry))
                                // The read flag is written only when an entry is present, and it
                                // runs on the disk executor instead of the receiver's thread.
                                appExecutors.diskIO.execute(
                                    MarkReadTask(feedEntry, stackBuilder, this, feedEntry, context)
                                )
                            }
                            // With no entry, only the parent screen opens.
                            stackBuilder.startActivities()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val ACTION = "action"

        private const val ACTION_BLOCK = "com.belmerix.news.lib.action.BLOCK"
        private const val ACTION_SHARE = "com.belmerix.news.lib.action.SHARE"

        /**
         * The feed is read from the incoming intent under feed but forwarded to
         * CustomContentActivity under rss_feed.
         */
        private const val KEY_FEED = "feed"
        private const val KEY_RSS_FEED = "rss_feed"
        private const val FEED_ENTRY = "feed_entry"

        private const val ACTION_NONE = "com.belmerix.news.lib.action.NONE"

        /**
         * Event name used for the block and share events; dismiss and click use their own names.
         */
        private const val ACTION_NAME = "enticement_action_name"

        private const val SOURCE = "source"
        private const val NO_SOURCE = "no source"

        private const val ACTION_DISMISS = "com.belmerix.news.lib.action.DISMISS"
        private const val ACTION_CLICK = "com.belmerix.news.lib.action.CLICK"

        private fun getParentIntent(context: Context, feed: RssFeed?): Intent {
            Timber.d("getParentIntent: feed = [$feed]")
            return Intent(context, CustomContentActivity::class.java)
                .addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
                .apply {
                    if (feed != null) putExtra(KEY_RSS_FEED, feed)
                }
        }

        private fun getTargetIntent(context: Context, feedEntry: FeedEntry): Intent {
            Timber.d("getTargetIntent: feedEntry = [" + feedEntry + "]")
            // Links containing publisher.example open in a Custom Tab with the link as data; other
            // links, null ones included, open FeedArticleActivity with the entry.
            return if (feedEntry.link != null && feedEntry.link!!.contains("publisher.example")) {
                CustomTabsIntent.Builder().build().intent.setData(Uri.parse(feedEntry.link))
            } else {
                Intent(context, FeedArticleActivity::class.java)
                    .putExtra(FEED_ENTRY, feedEntry)
            }
        }

    }

    /**
     * Holds the receiver so that run can reach its injected DAO; it persists the entry with read
     * set to true.
     */
    class MarkReadTask(
        private val feedEntry: FeedEntry,
        stackBuilder: TaskStackBuilder,
        private val receiver: FeedArticleNotificationReceiver,
        feedEntry1: FeedEntry,
        context: Context
    ) : Runnable {

        override fun run() {
            // The entry is changed before update so the stored row carries read = true.
            feedEntry.read = true
            receiver.feedEntryDao.update(feedEntry)
        }
    }
}
