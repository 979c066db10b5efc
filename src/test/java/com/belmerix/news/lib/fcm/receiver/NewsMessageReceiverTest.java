/*
 * Sends messages through the delegating messaging service, which picks a receiver by the message's
 * topic, and checks what each news topic does. A topic name is the base name, an underscore, then
 * the package name, both when subscribing and in the from field of a delivered message.
 * Breaking-news messages become notifications gated by a preference. Keep-alive messages schedule
 * a job whose run sets the news alarm.
 */
package com.belmerix.news.lib.fcm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;

import com.belmerix.launcher3.app.FirebaseMessagingInitializer;
import com.belmerix.launcher3.fcm.service.DelegatingFirebaseMessagingService;
import com.belmerix.news.lib.service.KeepAliveService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import app.launcher.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class NewsMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A message from the topic with data pairs, delivered through the messaging service. */
    private void deliver(String topic, String... pairs) {
        // The pairs are read two at a time as key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException; each message gets a newly built service instance.
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/" + topic + "_" + app.getPackageName());
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        Robolectric.buildService(DelegatingFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void startSubscribesTheManifestsReceiversToTheirTopics() {
        // Guarded because initializing the default FirebaseApp a second time fails.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        // Clearing first means the check below sees only what this initializer subscribes.
        FirebaseMessaging.getInstance(null).topics.clear();

        FirebaseMessaging messaging = new FirebaseMessagingInitializer().create(app);

        // containsAll allows further topics besides these four.
        assertTrue(messaging.topics.containsAll(Arrays.asList("headline_news_com.belmerix.news", "breaking_news_com.belmerix.news",
                "announcements_com.belmerix.news", "keep_alive_com.belmerix.news")));
    }

    @Test
    public void articleMessagePostsANotificationWhileItsTopicIsAllowed() {
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        deliver("breaking_news", "channel_id", "breaking", "channel_name", "Breaking news", "article_url", "http://news.example/p",
                "title", "Big news");

        // The notification id is the article URL's hashCode, so a second message for the same
        // article would replace the first.
        Notification notification = notifications.getNotification("http://news.example/p".hashCode());
        assertEquals("breaking", notification.getChannelId());
        // The message title becomes the notification's text.
        assertEquals("Big news", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // commit writes at once, before the next delivery reads the preference.
        PreferenceStore.getInstance(app).edit().putBoolean("pref_allow_breaking", false).commit();
        deliver("breaking_news", "channel_id", "breaking", "channel_name", "Breaking news", "article_url", "http://news.example/q");
        // Still one notification: with pref_allow_breaking false, the second article is dropped.
        assertEquals(1, notifications.size());
    }

    @Test
    public void keepAliveMessageSchedulesTheJobThatSetsTheNewsAlarm() {
        deliver("keep_alive");

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 4339 is bound to KeepAliveService.
        assertEquals(KeepAliveService.class.getName(), jobs.getPendingJob(4339).getService().getClassName());
        // onStartJob is called directly with null parameters, and an alarm is still set.
        Robolectric.buildService(KeepAliveService.class).create().get().onStartJob(null);
        assertNotNull(Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
