/*
 * Receives Firebase Cloud Messaging pushes for the news app. It subscribes to topics made specific
 * to the package, and routes each incoming message by its sender topic, either to a keep-alive job
 * or to an article notification. Breaking, headline and announcement pushes are shown only when
 * the matching notification preference allows them, and test pushes only in test mode. A message
 * missing channel_id, channel_name or article_url is dropped without any notice. Exceptions raised
 * while handling a message are caught and logged in onMessageReceived.
 */
package com.belmerix.news.lib.fcm.receiver

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build

import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.belmerix.news.lib.service.KeepAliveService

import app.common.fcm.receiver.BaseMessageReceiver
import app.core.feed.base.notification.NotificationSettings as NotificationPrefs
import com.belmerix.news.lib.notification.article.ArticleNotification
import app.util.AppUtils

@Keep
class NewsMessageReceiver : BaseMessageReceiver() {

    override fun onSubscribe(context: Context, firebaseMessaging: FirebaseMessaging) {
        firebaseMessaging.subscribe(getFullTopic(context, TOPIC_HEADLINE_NEWS))
        firebaseMessaging.subscribe(getFullTopic(context, TOPIC_BREAKING_NEWS))
        firebaseMessaging.subscribe(getFullTopic(context, TOPIC_ANNOUNCEMENTS))
        // Keep-alive pushes are subscribed only on API 23 and later. The test topic is subscribed
        // only when AppUtils reports test mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            firebaseMessaging.subscribe(getFullTopic(context, TOPIC_KEEP_ALIVE))
        }
        if (AppUtils.isTestMode(context)) {
            firebaseMessaging.subscribe(getFullTopic(context, TOPIC_TEST))
        }
    }

    override fun onNewToken(context: Context, token: String) {
        timber.log.Timber.d("onNewToken: token refreshed")
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        try {
            timber.log.Timber.d("onMessageReceived: remote message = [$remoteMessage]")
            // For topic messages, from holds the topic path with a /topics/ prefix. A message with
            // no sender is ignored.
            val topic = remoteMessage.from
            if (topic != null) {
                handlePushMessage(context, remoteMessage, topic)
            }
        } catch (e: Exception) {
            timber.log.Timber.e("onMessageReceived: push message error. ${e.message}")
        }
    }

    private fun handlePushMessage(context: Context, remoteMessage: RemoteMessage?, topic: String) {

        val keepAliveTopic = getFullTopic(context, TOPIC_KEEP_ALIVE)
        // contains is used because of that /topics/ prefix. The keep-alive check comes first, so a
        // keep-alive push never produces a notification.
        if (topic.contains(keepAliveTopic)) {
            scheduleKeepAlive(context)
        } else {
            val prefs = NotificationPrefs.getInstance(context)
            // && binds tighter than ||, so each topic is paired only with its own preference or
            // test-mode check.
            if (topic.contains(getFullTopic(context, TOPIC_BREAKING_NEWS)) && prefs.isAllowed(
                    "pref_allow_breaking"
                )
                || topic.contains(getFullTopic(context, TOPIC_HEADLINE_NEWS)) && prefs.isAllowed(
                    "pref_allow_headlines"
                )
                || topic.contains(getFullTopic(context, TOPIC_ANNOUNCEMENTS)) && prefs.isAllowed(
                    "pref_allow_announcements"
                )
                || topic.contains(getFullTopic(context, TOPIC_TEST)) && AppUtils.isTestMode(context)
            ) {
                // takeIf yields null unless all three data values are present and non-empty, which
                // makes the notification steps below no-ops.
                val message = remoteMessage?.takeIf {
                    it.data?.get("channel_id")
                        ?.isNotEmpty() == true && it.data?.get("channel_name")
                        ?.isNotEmpty() == true && it.data?.get("article_url")
                        ?.isNotEmpty() == true
                }

                val notification = message?.let {
                    ArticleNotification(
                        it.data
                    )
                }

                notification?.also { article ->
                    NotificationManagerCompat.from(context).apply {
                        // Notification channels exist only from API 26, so createChannel is
                        // skipped on older devices.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            article.createChannel(context, this)
                        }

                        // Posting with an id that is already shown replaces that notification
                        // instead of adding a second one.
                        notify(article.notificationId, article.build(context))
                    }
                }


            }
        }
    }

    private fun scheduleKeepAlive(context: Context) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A fixed job id means each keep-alive push reschedules the same job; JobScheduler
        // replaces a pending job that has the same id.
        val jobBuilder = JobInfo.Builder(
            4339,
            ComponentName(context, KeepAliveService::class.java)
        )
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        jobBuilder.setRequiresCharging(false)
        // These two constraint setters exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jobBuilder.setRequiresBatteryNotLow(false)
            jobBuilder.setRequiresStorageNotLow(false)
        }
        jobScheduler.schedule(jobBuilder.build())
    }

    /**
     * Example: TOPIC_BREAKING_NEWS in package com.example.app gives breaking_news_com.example.app.
     */
    private fun getFullTopic(context: Context, topic: String) = "${topic}_${context.packageName}"

    companion object {

        const val TOPIC_BREAKING_NEWS = "breaking_news"
        const val TOPIC_HEADLINE_NEWS = "headline_news"
        const val TOPIC_KEEP_ALIVE = "keep_alive"
        const val TOPIC_ANNOUNCEMENTS = "announcements"
        const val TOPIC_TEST = "test"

    }

}
