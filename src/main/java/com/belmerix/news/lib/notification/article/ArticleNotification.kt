/*
 * Builds the notification for one article and the channel it is posted on. Call createChannel
 * before posting, because the platform does not show a notification posted to a channel that does
 * not exist. The map constructor throws NoSuchElementException when channel_id, channel_name or
 * article_url is missing, while a missing title only leaves the text empty. All notifications of
 * one channel share a group key equal to its channel id, and a tap broadcasts the entry as the
 * extra feed_entry.
 */
package com.belmerix.news.lib.notification.article

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.belmerix.news.lib.R
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.service.FeedArticleNotificationReceiver
import com.belmerix.news.lib.service.FeedArticleNotificationService

/**
 * One notification for one article, on the channel [channelId] named [feedTitle]. A [notificationId] of 0 or
 * less means none is fixed.
 */
class ArticleNotification(val channelId: String, val feedTitle: String, val entry: FeedEntry, val notificationId: Int = 0) {

    /** From a push message's data: channel_id, channel_name, article_url and title; one id per article. */
    constructor(data: Map<String, String>) : this(data.getValue("channel_id"), data.getValue("channel_name"),
        FeedEntry().apply { link = data["article_url"]; title = data["title"] }, data.getValue("article_url").hashCode())

    /**
     * Creating a channel whose id already exists does not reset it: the system keeps the
     * importance and the settings the user chose for that channel.
     */
    fun createChannel(context: Context, manager: NotificationManagerCompat) =
        manager.createNotificationChannel(NotificationChannel(channelId, feedTitle, NotificationManager.IMPORTANCE_DEFAULT))

    /**
     * The title falls back to the feed title when the entry has no source. A null entry title
     * becomes empty text, and tags and entities in the title are rendered as styled text.
     */
    fun buildNotification(context: Context): Notification = NotificationCompat.Builder(context, channelId)
        .setAutoCancel(true)
        .setShowWhen(false)
        .setColor(ContextCompat.getColor(context, R.color.colorAccent))
        .setSmallIcon(R.drawable.ic_stat_logo)
        .setGroup(channelId)
        .setContentTitle(entry.source ?: feedTitle)
        .setContentText(HtmlCompat.fromHtml(entry.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
        .setContentIntent(contentIntent(context))
        .build()

    fun build(context: Context) = buildNotification(context)

    /** A click goes to the notification receiver with the entry; a feed entry's id or the fixed id keeps the extras apart. */
    fun contentIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(context, notificationId + entry.id.toInt(),
        Intent(context, FeedArticleNotificationReceiver::class.java)
            .setAction(FeedArticleNotificationService.ACTION_CLICK)
            .putExtra("feed_entry", entry),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
