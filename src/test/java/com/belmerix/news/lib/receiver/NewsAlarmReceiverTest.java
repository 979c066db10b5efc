/*
 * Fires the news alarm receiver with the app in the background and checks what it does, by local
 * hour and by how long ago the last push was, stored under launcher.last_news_push. A push starts
 * NewsPushActivity and records the current time, job 666 is queued when news goes out another way,
 * and the next alarm is set for a fixed time of day. Each test sets its hour through
 * NotificationTestApp.setLocalHour.
 */
package com.belmerix.news.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import androidx.core.app.JobIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import com.belmerix.news.lib.NotificationTestApp;

import app.launcher.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class NewsAlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, so tearDown can undo any zone change made during a
     * test before later tests run.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final SharedPreferences prefs = PreferenceStore.getInstance(app).getPreferences();
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @Before
    public void setUp() throws Exception {
        // JobIntentService keeps the job scheduler of an earlier test's application
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // the app is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void alarm(long lastPushHoursAgo) {
        // Hours become milliseconds at 3,600,000 each: alarm(5) stores a time 18,000,000 ms before
        // now. The receiver is then fired with its own createIntent.
        prefs.edit().putLong("launcher.last_news_push", System.currentTimeMillis() - lastPushHoursAgo * 3_600_000L).commit();
        new NewsAlarmReceiver().onReceive(app, NewsAlarmReceiver.createIntent(app));
    }

    private Intent startedPush() {
        // Pops the next started activity, or returns null when none was started.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void morningAlarmShowsThePushQueuesTheBriefingAndSetsTheNextAlarm() {
        NotificationTestApp.setLocalHour(5);

        // At hour 5 the push is shown even though the last one was only an hour ago.
        alarm(1);

        assertEquals("com.belmerix.news.lib.activity.NewsPushActivity", startedPush().getComponent().getClassName());
        assertNotNull(jobs.getPendingJob(666));
        // The next alarm falls at 8:00 in the local zone that Calendar reads.
        long next = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(next);
        assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, calendar.get(Calendar.MINUTE));
    }

    @Test
    public void pushesAreSixHoursApartAndAnArticleIsPostedBetween() {
        NotificationTestApp.setLocalHour(14);

        // Five hours is less than the six-hour gap, so no push is shown and job 666 is queued
        // instead.
        alarm(5);
        assertNull(startedPush());
        assertNotNull(jobs.getPendingJob(666));

        // Clears the job from the first alarm, so the null check below sees only what the second
        // alarm does.
        jobs.cancelAll();
        // Six hours reaches the gap: the push is shown, no job is queued, and the push time is
        // reset to now, within one second.
        alarm(6);
        assertNotNull(startedPush());
        assertNull(jobs.getPendingJob(666));
        assertEquals(System.currentTimeMillis(), prefs.getLong("launcher.last_news_push", 0), 1000);
    }
}
