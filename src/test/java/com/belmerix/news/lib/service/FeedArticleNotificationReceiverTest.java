/*
 * Fires the feed-article notification receiver with click, dismiss, block and share intents. It
 * checks the activities started, the read flag in the database, the cancelled notification and the
 * analytics events. setUp points NotificationTestApp at a fresh test database and inserts one
 * article through the notification service test's helper; tearDown closes that database and clears
 * the static analytics state. Activity launches are read from the application shadow, one intent
 * popped per call.
 */
package com.belmerix.news.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belmerix.news.lib.FeedTestGraph;
import com.belmerix.news.lib.NotificationTestApp;
import com.belmerix.news.lib.model.FeedEntry;
import com.belmerix.news.lib.model.NewsSource;
import com.belmerix.news.lib.model.RssFeed;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.FutureTask;

import app.analytics.Analytics;
import app.core.common.AppExecutors;
import app.resources.data.ArticleDaoImpl;
import app.resources.data.FeedDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class FeedArticleNotificationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = Shadows.shadowOf(app);
    private FeedEntry entry;

    @Before
    public void setUp() {
        NotificationTestApp.db = FeedTestGraph.INSTANCE.database(app);
        // Reset in tearDown along with both instances, so the next test starts uninitialized.
        Analytics.initialized = true;
        entry = FeedArticleNotificationServiceTest.insertEntry("Top Stories", "http://news.example/a");
    }

    @After
    public void tearDown() {
        NotificationTestApp.db.close();
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
    }

    private void receive(Intent intent) {
        // setClass makes the action intent explicit for this receiver.
        new FeedArticleNotificationReceiver().onReceive(app, intent.setClass(app, FeedArticleNotificationReceiver.class));
    }

    private String nextActivity(String extra) {
        // A missing launch fails here with a NullPointerException; with a null extra, only the
        // class name is returned.
        Intent intent = shadowApp.getNextStartedActivity();
        assertTrue(extra == null || intent.hasExtra(extra));
        return intent.getComponent().getClassName();
    }

    @Test
    public void clickOpensTheArticleOverTheFeedAndMarksItRead() throws Exception {
        // The click carries both the feed and the entry; the feed is looked up by the entry's
        // feedId.
        RssFeed feed = new FeedDaoImpl(NotificationTestApp.db).findById(entry.feedId);

        receive(new Intent(FeedArticleNotificationService.ACTION_CLICK).putExtra("feed", feed).putExtra("feed_entry", entry));

        // the last started (the top of the task) comes first
        assertEquals("com.belmerix.news.lib.activity.FeedArticleActivity", nextActivity("feed_entry"));
        assertEquals("com.belmerix.news.lib.activity.CustomContentActivity", nextActivity("rss_feed"));
        // The read flag is checked only after an empty task on diskIO has run, to wait for work
        // queued on that executor.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        new AppExecutors().diskIO.execute(done);
        done.get();
        assertTrue(new ArticleDaoImpl(NotificationTestApp.db).getEntriesSince(new long[] {entry.feedId}, 0, 1).get(0).read);
        // The dismiss intent needs no extras.
        receive(new Intent(FeedArticleNotificationService.ACTION_DISMISS));
        // Click and dismiss each log one event, in that order.
        assertEquals("enticement_clicked", FirebaseAnalytics.getInstance(app).events.get(0).first);
        assertEquals("enticement_dismissed", FirebaseAnalytics.getInstance(app).events.get(1).first);
    }

    @Test
    public void blockOpensBlockedSourcesWithTheSourceAndCancelsTheNotification() {
        // A real notification under id 100 lets the test see that block cancels it.
        Notification posted = new NotificationCompat.Builder(app, "c").setSmallIcon(android.R.drawable.ic_menu_info_details).build();
        NotificationManagerCompat.from(app).notify(100, posted);

        receive(new Intent(FeedArticleNotificationService.ACTION_BLOCK).putExtra("feed_entry", entry).putExtra("notification_id", 100));

        // peek leaves the intent queued, so both its class and its source can be checked.
        Intent blocked = shadowApp.peekNextStartedActivity();
        // Three launches, popped from the top down: blocked sources with the source to block, then
        // the settings screen, then the feed screen.
        assertEquals("com.belmerix.news.lib.activity.BlockedSourcesActivity", nextActivity("source_to_block"));
        assertEquals("com.belmerix.news.lib.activity.CustomContentSettingsActivity", nextActivity(null));
        assertEquals("com.belmerix.news.lib.activity.CustomContentActivity", nextActivity(null));
        // The source to block comes from the entry; for the inserted article it is named Daily.
        assertEquals("Daily", ((NewsSource) blocked.getParcelableExtra("source_to_block")).name);
        // The notification posted above under id 100 is gone.
        assertEquals(0, Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void shareOpensTheShareSheet() {
        receive(new Intent(FeedArticleNotificationService.ACTION_SHARE).putExtra("feed_entry", entry).putExtra("notification_id", 100));

        // Share needs only the entry, which is passed on to the share sheet.
        assertEquals("com.belmerix.news.lib.activity.ShareArticleDialogActivity", nextActivity("feed_entry"));
    }
}
