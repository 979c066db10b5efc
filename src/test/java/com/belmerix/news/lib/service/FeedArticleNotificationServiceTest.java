/*
 * Checks how the article notification service turns stored feed entries into posted notifications,
 * running everything under Robolectric. Each test seeds the feed database through insertEntry,
 * sets the local hour, and calls onHandleWork with one of the two post actions. It then reads the
 * result back from the shadow notification manager. setUp must run first, because insertEntry and
 * the service both read NotificationTestApp.db. tearDown puts back the default time zone and
 * clears the analytics singletons, so hour settings and logged events do not carry into the next
 * test.
 */
package com.belmerix.news.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belmerix.news.lib.FeedTestGraph;
import com.belmerix.news.lib.NotificationTestApp;
import com.belmerix.news.lib.model.FeedEntry;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;
import java.util.TimeZone;

import app.analytics.Analytics;
import app.launcher.prefs.PreferenceStore;
import app.resources.data.ArticleDaoImpl;
import app.resources.data.FeedDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class FeedArticleNotificationServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built so tearDown can restore it, whatever a test did to
     * the process-wide default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowNotificationManager notifications;
    private FeedArticleNotificationService service;

    @Before
    public void setUp() {
        NotificationTestApp.db = FeedTestGraph.INSTANCE.database(app);
        Analytics.initialized = true;
        notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A created service instance whose onHandleWork the tests call directly, so each posting
        // run finishes before the assertions read the notification manager.
        service = Robolectric.buildService(FeedArticleNotificationService.class).create().get();
    }

    @After
    public void tearDown() {
        // Restoring the zone and nulling the analytics instances keeps later tests from seeing
        // this test's clock or its logged events.
        TimeZone.setDefault(zone);
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        NotificationTestApp.db.close();
    }

    /** Inserts an entry of the feed with this name, published an hour ago. */
    static FeedEntry insertEntry(String feedName, String link) {
        FeedEntry entry = new FeedEntry();
        // The feed is looked up by title, so the names the tests pass ("Top Stories", "Local")
        // must already exist in the database that FeedTestGraph builds.
        entry.feedId = new FeedDaoImpl(NotificationTestApp.db).findIdByTitle(feedName);
        entry.link = link;
        // The title carries bold markup on purpose: the first test expects the notification text
        // "Title of …" with the tags gone.
        entry.title = "<b>Title</b> of " + link;
        entry.source = "Daily";
        entry.sourceUrl = "http://daily.example/";
        // 3_600_000 ms is one hour, so every seeded entry is published an hour before the run.
        entry.publishDate = new Date(System.currentTimeMillis() - 3_600_000L);
        entry.fetchDate = entry.publishDate;
        // insert returns one id per entry passed in; only one entry is passed, so index 0 is its
        // id.
        entry.id = new ArticleDaoImpl(NotificationTestApp.db).insert(entry)[0];
        return entry;
    }

    @Test
    public void postArticlePostsARecentEntryWithBlockAndShare() {
        NotificationTestApp.setLocalHour(12);
        insertEntry("Top Stories", "http://news.example/a");

        service.onHandleWork(new Intent(FeedArticleNotificationService.ACTION_POST_ARTICLE));

        // A single posted entry is found under notification id 100, on the "top-stories" channel,
        // with the source "Daily" as its title and the stripped title as its text.
        Notification notification = notifications.getNotification(100);
        assertNotNull(notification);
        assertEquals("top-stories", notification.getChannelId());
        assertEquals("Daily", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Title of http://news.example/a", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Two actions are expected, block and share per the test name. The preference counter
        // "launcher.next_notif_id" moving from 0 to 1 and the first analytics event
        // "enticement_posted" show the post was counted and logged.
        assertEquals(2, notification.actions.length);
        assertEquals(1, PreferenceStore.getInstance(app).getPreferences().getInt("launcher.next_notif_id", 0));
        assertEquals("enticement_posted", FirebaseAnalytics.getInstance(app).events.get(0).first);
    }

    @Test
    public void aPostedEntryIsNotPostedAgain() {
        NotificationTestApp.setLocalHour(12);
        insertEntry("Top Stories", "http://news.example/a");

        service.onHandleWork(new Intent(FeedArticleNotificationService.ACTION_POST_ARTICLE));
        service.onHandleWork(new Intent(FeedArticleNotificationService.ACTION_POST_ARTICLE));

        // Two runs over the same entry leave one notification, so an entry already posted is
        // skipped on the next run.
        assertEquals(1, notifications.size());
    }

    @Test
    public void nothingIsPostedBefore5OClock() {
        // At local hour 4 the same recent entry produces no notification, while at hour 12 it
        // does.
        NotificationTestApp.setLocalHour(4);
        insertEntry("Top Stories", "http://news.example/a");

        service.onHandleWork(new Intent(FeedArticleNotificationService.ACTION_POST_ARTICLE));

        assertEquals(0, notifications.size());
    }

    @Test
    public void postArticleGroupPostsEachEntryAndASummaryOfItsOwn() {
        NotificationTestApp.setLocalHour(12);
        insertEntry("Top Stories", "http://news.example/a");
        insertEntry("Local", "http://news.example/b");

        service.onHandleWork(new Intent(FeedArticleNotificationService.ACTION_POST_ARTICLE_GROUP));

        // Two entries give three notifications: one per entry under ids 151 and 152, plus the
        // summary under 150. The summary carries FLAG_GROUP_SUMMARY and its own "morning-briefing"
        // channel.
        assertEquals(3, notifications.size());
        assertNotNull(notifications.getNotification(151));
        assertNotNull(notifications.getNotification(152));
        Notification summary = notifications.getNotification(150);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("morning-briefing", summary.getChannelId());
    }
}
