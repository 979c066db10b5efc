/*
 * Posts article notifications from a background work intent, but only during daytime hours, and
 * sends failures to Crashlytics instead of letting them escape. A single-article request uses the
 * entry passed in the intent, or else searches the article DAO through widening time windows. It
 * then builds the notification either through ArticleNotification or by hand, with block and share
 * actions and an optional downloaded image. A group request collects recent entries from the
 * top-stories and local feeds, posts each one as its own notification, and then posts an
 * inbox-style summary under the same group key. Every tap, dismiss, block and share intent is a
 * broadcast to FeedArticleNotificationReceiver that carries the entry or feed as extras, and the
 * action strings in the companion object tell them apart.
 */
package com.belmerix.news.lib.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Spanned
import android.text.SpannedString
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belmerix.common.util.canLoadImages
import com.belmerix.common.util.imageLoader
import com.belmerix.common.util.preferenceStore
import com.belmerix.common.util.trackEvent
import com.belmerix.news.lib.R
import com.belmerix.news.lib.base.BaseIntentService
import app.resources.data.ArticleDao as FeedEntryDao
import app.resources.data.FeedDao
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed
import com.belmerix.news.lib.notification.article.ArticleNotification
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class FeedArticleNotificationService : BaseIntentService() {

    /**
     * Injected lateinit DAOs: reading either one before injection has set it throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var rssFeedDao: FeedDao
    @Inject lateinit var feedEntryDao: FeedEntryDao

    /**
     * Runs once for each queued intent. Any exception from either posting path is caught here and
     * logged, and it is wrapped in a RuntimeException so that Crashlytics keeps the original as
     * the cause, so one failed post does not crash the service.
     */
    override fun onHandleWork(intent: Intent) {
        try {

            val action = intent.action
            Timber.d("onHandleWork: action = [$action]")

            // Local hour 0..23. With the check below, 4:59 and 23:00 skip posting while 5:00 and
            // 22:59 go ahead. Actions other than the two post actions are ignored silently.
            val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

            // Notifications are only posted between 5:00 and 23:00
            if (5 <= hour && 23 > hour) {
                when (action) {
                    ACTION_POST_ARTICLE -> postArticle(intent)
                    ACTION_POST_ARTICLE_GROUP -> postArticleGroup()
                }
            } else {
                Timber.d("onHandleWork: don't bother me")
            }

        } catch (e : Exception){
            Timber.e("onHandleWork: error posting notification, ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("error posting notification", e))
        }
    }

    /**
     * Shared defaults for group notifications: silent, alert-once, auto-cancelled and
     * accent-coloured. The channel id is also the group key, so notifications built here on one
     * channel stack under one summary.
     */
    private fun createNotificationBuilder(channelId: String?): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setOnlyAlertOnce(true)
        builder.setAutoCancel(true)
        builder.setShowWhen(false)
        builder.setSound(null)
        builder.setColorized(true)
        builder.setColor(ContextCompat.getColor(this, R.color.colorAccent))
        builder.setSmallIcon(R.drawable.ic_stat_logo)
        builder.setGroup(channelId)

        return builder
    }

    /**
     * Tap intent for a group notification; entry and feed are optional so that the summary can
     * pass nulls. Extras alone do not make two PendingIntents distinct, so the request code keeps
     * entries apart; without it, FLAG_UPDATE_CURRENT would overwrite one entry's extras with
     * another's.
     */
    private fun createClickPendingIntent(entry: FeedEntry?, feed: RssFeed?, requestCode: Int): PendingIntent {
        val intent = Intent(this, FeedArticleNotificationReceiver::class.java)
                .setAction(FeedArticleNotificationService.ACTION_CLICK)
        if (entry != null) {
            intent.putExtra("feed_entry", entry)
        }
        if (feed != null) {
            intent.putExtra("feed", feed)
        }
        return PendingIntent.getBroadcast(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Carries no extras, so only the request code separates one notification's delete intent from
     * another's.
     */
    private fun createDismissPendingIntent(requestCode: Int): PendingIntent {
        val intent = Intent(this, FeedArticleNotificationReceiver::class.java)
            .setAction(FeedArticleNotificationService.ACTION_DISMISS)
        return PendingIntent.getBroadcast(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun postArticle(intent: Intent) {

        // An entry passed in the intent is posted as is; otherwise the fallback search below picks
        // one.
        var entry = intent.getParcelableExtra<FeedEntry>("feed_entry")
        if (entry == null) {
            // Each calendar.add below moves the cutoff further back than the one before: 3 hours
            // for the id loop, 6 for top stories, and 12 for local and for both any-entry lookups.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR_OF_DAY, -3)
            // Tries each id in order and stops at the first one for which findFirstSince returns
            // an entry within the last three hours.
            var ids = feedEntryDao.ids
            if (ids.isNotEmpty()) {
                var i = 0
                while (i < ids.size && entry == null) {
                    val id = ids[i].toLong()
                    entry = feedEntryDao.findFirstSince(id, calendar.time)
                    i++
                }
            }

            calendar.add(Calendar.HOUR_OF_DAY, -3)
            if (entry == null) {
                val topStories = getString(R.string.feed_title_top_stories)
                // A result of 0 or less is treated as no such feed, and the lookup is skipped.
                val feedId = rssFeedDao.findIdByTitle(topStories)
                if (feedId > 0) {
                    entry = feedEntryDao.findFirstSince(feedId, calendar.time)
                }
            }

            calendar.add(Calendar.HOUR_OF_DAY, -6)
            if (entry == null) {
                val local = getString(R.string.feed_title_local)
                val feedId = rssFeedDao.findIdByTitle(local)
                if (feedId > 0) {
                    entry = feedEntryDao.findFirstSince(feedId, calendar.time)
                }
            }

            // These last two lookups ignore the feed and use the 12-hour cutoff;
            // findAnyWithImageSince runs only if findAnySince returned null.
            if (entry == null) {
                entry = feedEntryDao.findAnySince(calendar.time)
            }

            if (entry == null) {
                entry = feedEntryDao.findAnyWithImageSince(calendar.time)
            }

        }

        if (entry != null) {
            val feed = rssFeedDao.findById(entry.feedId)

            val channelName = intent.getStringExtra("channel_name")
            // Title priority: the channel_name extra, then the feed's name, then the generic
            // headline string.
            val feedTitle = channelName ?: feed?.name ?:getString(R.string.notif_reason_headline)

            // Without a channel_id extra, the id is derived from the title, lower-cased with
            // spaces turned into hyphens, e.g. "Top Stories" becomes "top-stories".
            val channelId = intent.getStringExtra("channel_id")
                    ?:(feedTitle.toLowerCase(Locale.ROOT)).replace(" ", "-")

            val notify = ArticleNotification(channelId, feedTitle, entry)

            val manager = NotificationManagerCompat.from(this)

            // Channels exist only on Android O and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notify.createChannel(this, manager)
            }

            // Without a fixed id, rotate through ids 100..110
            var nId = notify.notificationId
            if (nId <= 0) {
                // The stored counter cycles through 0..10. A stored 3 posts id 103 and stores 4; a
                // stored 10 posts 110 and stores 0. So at most eleven such notifications can be
                // shown before an id is reused and its notification replaced.
                nId = application.preferenceStore.sharedPreferences().getInt("launcher.next_notif_id", 0)
                application.preferenceStore.edit().putInt("launcher.next_notif_id", if (nId >= 10) 0 else nId +1).apply()
                nId += 100
            }

            val notification : Notification
            // A feed cutoffId of -1, or an entry without a source or link, falls back to
            // ArticleNotification's own layout with no block or share actions. A null feed does
            // not take this branch by itself, because null is not equal to -1.
            if (feed?.cutoffId == -1L || entry.source.isNullOrEmpty() || entry.link.isNullOrEmpty()) {
                notification = notify.buildNotification(this)
            } else {

                val actions = arrayOfNulls<NotificationCompat.Action>(2)
                // Request codes offset by 700 and 800 from the notification id keep each
                // notification's block and share intents separate from those of other
                // notifications, whose intents would otherwise differ only in extras. Both carry
                // the id that is posted below.
                var action = NotificationCompat.Action.Builder(R.drawable.ic_block_white_24dp, getString(R.string.notification_action_block_source),
                        PendingIntent.getBroadcast(this, nId + 700,
                                Intent(this, FeedArticleNotificationReceiver::class.java)
                                        .setAction(ACTION_BLOCK)
                                        .putExtra("feed_entry", entry)
                                        .putExtra("notification_id", nId),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                ).build()
                actions[0] = action

                action = NotificationCompat.Action.Builder(R.drawable.ic_share_white_24dp, getString(R.string.share),
                        PendingIntent.getBroadcast(this, nId + 800,
                                Intent(this, FeedArticleNotificationReceiver::class.java)
                                        .setAction(ACTION_SHARE)
                                        .putExtra("feed_entry", entry)
                                        .putExtra("notification_id", nId),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                ).build()
                actions[1] = action

                val contentTitle = SpannedString(notify.entry.source?:notify.feedTitle)
                val text = HtmlCompat.fromHtml(notify.entry.title?:"", HtmlCompat.FROM_HTML_MODE_LEGACY)
                // Same defaults as createNotificationBuilder, but on the ArticleNotification
                // channel.
                val notifBuilder = NotificationCompat.Builder(this, notify.channelId)

                notifBuilder.setOnlyAlertOnce(true)
                notifBuilder.setAutoCancel(true)
                notifBuilder.setShowWhen(false)
                notifBuilder.setSound(null)
                notifBuilder.setColorized(true)
                notifBuilder.setColor(ContextCompat.getColor(this@FeedArticleNotificationService, R.color.colorAccent))
                notifBuilder.setSmallIcon(R.drawable.ic_stat_logo)
                notifBuilder.setGroup(notify.channelId)

                notifBuilder.setContentTitle(contentTitle)
                notifBuilder.setContentText(text)
                notifBuilder.setTicker(text)
                notifBuilder.setContentIntent(notify.contentIntent(this@FeedArticleNotificationService))

                val dismissIntent = Intent(this, FeedArticleNotificationReceiver::class.java)
                        .setAction(ACTION_DISMISS)
                        .putExtra("feed_entry", notify.entry)
                // The request code is the larger of the notification id and the entry id, e.g.
                // notification 103 with entry 4521 uses 4521.
                val dismissPendingIntent = PendingIntent.getBroadcast(this,
                        when {
                            notify.notificationId < notify.entry.id.toInt() -> notify.entry.id.toInt()
                            else -> notify.notificationId
                        },
                        dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                notifBuilder.setDeleteIntent(dismissPendingIntent)

                // Null slots are skipped; both slots are filled above, so block comes first and
                // share second.
                for (action in actions) {
                    action?.let {
                        notifBuilder.addAction(it)
                    }
                }

                val imageLink = notify.entry.imageLink
                if (imageLink != null) {
                    Timber.d("getImageBitmap: imageLink = [$imageLink]")

                    var imageBitmap: Bitmap? = null
                    // submit(440, 330) asks the image loader for a bitmap of that size, and get()
                    // blocks this thread until the load finishes or fails. A failure is only
                    // logged, and the notification goes out without an image.
                    if (canLoadImages()) {
                        try {
                            val target = imageLoader().asBitmap().load(imageLink).submit(440, 330)

                            imageBitmap = target.get()
                        } catch (e: Exception) {
                            Timber.d("getImageBitmap: error downloading feed entry image, ${e.message}")
                        }

                    }
                    if (imageBitmap != null) {
                        notifBuilder.setLargeIcon(imageBitmap)
                        // In the expanded view the article image is shown large, and the app's
                        // launcher icon takes the place of the large icon.
                        val bigPictureStyle = NotificationCompat.BigPictureStyle(notifBuilder)
                                .bigLargeIcon(BitmapFactory.decodeResource(resources, applicationInfo.icon))
                                .bigPicture(imageBitmap)
                                .setBigContentTitle(contentTitle)
                                .setSummaryText(text)
                        notifBuilder.setStyle(bigPictureStyle)
                    }

                }

                notification = notifBuilder.build()

            }

            // Posting with an id that is already in use replaces the notification currently shown
            // under it.
            manager.notify(nId, notification)

            // Marks the entry as notified and saves it, and only after notify has returned.
            entry.notified = true
            feedEntryDao.update(entry)

            trackEvent(this, "enticement_posted", null)
        } else {
            Timber.d("postArticle: no suitable feed entry with image found")
        }

    }

    private fun postArticleGroup() {

        // Overwritten for each entry, so the summary's collapsed text ends up as the last entry's
        // title.
        var text: Spanned? = null

        val topStories = getString(R.string.feed_title_top_stories)
        val topStoriesId = rssFeedDao.findIdByTitle(topStories)
        val local = getString(R.string.feed_title_local)
        val localId = rssFeedDao.findIdByTitle(local)

        val feedIds = longArrayOf(topStoriesId, localId)

        val calendar = Calendar.getInstance()
        // The cutoff is one day back, passed as epoch milliseconds rather than the Date used in
        // postArticle.
        calendar.add(Calendar.DATE, -1)

        val entries = feedEntryDao.getEntriesSince(feedIds, calendar.timeInMillis, 5)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val groupId = getString(R.string.notif_channel_id_morning_briefing)
        val groupName = getString(R.string.notif_channel_name_morning_briefing)

        // Low importance with sound, lights, vibration and badge turned off, so the briefing
        // arrives silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(
                    groupId,
                    groupName,
                    NotificationManager.IMPORTANCE_LOW)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setSound(null, null)
            channel.setShowBadge(false)
            channel.enableLights(false)
            channel.enableVibration(false)

            manager.createNotificationChannel(channel)

        }

        val inboxStyle = NotificationCompat.InboxStyle()

        val notifications = entries.map { entry ->
            val feed = rssFeedDao.findById(entry.feedId)!!

            val source = feed.name
            val title = SpannedString(source)
            text = HtmlCompat.fromHtml(entry.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

            text?.let {
                inboxStyle.addLine(it)
            }

            val builder = createNotificationBuilder(groupId)

            builder.setContentTitle(title)
            builder.setContentText(text)
            // The entry id doubles as the request code, which keeps each entry's click and dismiss
            // intents distinct.
            builder.setContentIntent(createClickPendingIntent(entry, feed, entry.id.toInt()))
            val dismissPendingIntent = createDismissPendingIntent(entry.id.toInt())
            builder.setDeleteIntent(dismissPendingIntent)
            builder.setGroup(groupId)

            val imageUri = entry.imageLink
            if (imageUri != null) {
                Timber.d("getImageBitmap: imageLink = [$imageUri]")

                var imageBitmap: Bitmap? = null
                if (canLoadImages()) {
                    try {
                        val target = imageLoader().asBitmap().load(imageUri).submit(440, 330)

                        imageBitmap = target.get()
                    } catch (e: Exception) {
                        Timber.d("getImageBitmap: error downloading feed entry image, ${e.message}")
                    }
                }

                if (imageBitmap != null) {
                    builder.setLargeIcon(imageBitmap)
                    val bigPictureStyle = NotificationCompat.BigPictureStyle(builder)
                            .bigLargeIcon(BitmapFactory.decodeResource(resources, applicationInfo.icon))
                            .bigPicture(imageBitmap)
                            .setBigContentTitle(title)
                            .setSummaryText(text)
                    builder.setStyle(bigPictureStyle)
                }

            }

            builder.build()
        }


        if (notifications.isNotEmpty()) {
            var i = 1
            for (notification in notifications) {
                // Children take ids 151, 152 and so on, one per entry, and all share groupId with
                // the summary at 150.
                manager.notify(NOTIFICATION_GROUP_ID + i, notification)
                i++
            }

            val builder = createNotificationBuilder(groupId)
            builder.setContentTitle(groupName)
            builder.setContentText(text)

            builder.setContentIntent(createClickPendingIntent(null, null, NOTIFICATION_GROUP_ID))
            val dismissPendingIntent = createDismissPendingIntent(NOTIFICATION_GROUP_ID)
            builder.setDeleteIntent(dismissPendingIntent)

            // The inbox lines collected above list every entry's title in the expanded summary.
            builder.setStyle(inboxStyle)

            // The summary is posted last, after its children, under the same group key.
            builder.setGroupSummary(true)
            builder.setGroup(groupId)

            manager.notify(NOTIFICATION_GROUP_ID, builder.build())
        }
    }

    companion object {
        /**
         * Action strings set on the receiver broadcasts; the two POST actions select the path in
         * onHandleWork.
         */
        const val ACTION_CLICK = "com.belmerix.news.lib.action.CLICK"

        const val ACTION_DISMISS = "com.belmerix.news.lib.action.DISMISS"

        const val ACTION_BLOCK = "com.belmerix.news.lib.action.BLOCK"

        const val ACTION_SHARE = "com.belmerix.news.lib.action.SHARE"

        const val ACTION_POST_ARTICLE = "com.belmerix.news.lib.action.POST_ARTICLE"
        const val ACTION_POST_ARTICLE_GROUP = "com.belmerix.news.lib.action.POST_ARTICLE_GROUP"

        /**
         * Summary notification id; child notifications count up from here.
         */
        const val NOTIFICATION_GROUP_ID = 150

    }

}
