/*
 * Drives the periodic all-feeds sync through the WorkManager test driver. The test sets up
 * WorkManager with a synchronous executor and the test worker factory. It points every stored feed
 * at the mock server and queues one response per feed. It then schedules the unique "SYNC_FEEDS"
 * work and forces both its constraints and its period delay. Finally it checks the requests, the
 * stored sync time and the work state, and that turning pref_sync off cancels the work when it is
 * rescheduled.
 */
package com.belmerix.news.lib.service

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.launcher.prefs.PreferenceStore
import app.resources.data.FeedDao
import app.resources.data.FeedDaoImpl
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class FeedsSyncWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Opened when the instance is built; JUnit makes a new instance for each test, so each test
     * gets its own database, closed in tearDown.
     */
    private val db: RssFeedDatabase = FeedTestGraph.database(app)

    @After
    fun tearDown() {
        db.close()
        server.shutdown()
    }

    private fun syncWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SYNC_FEEDS").get()

    @Test
    fun scheduledSyncFetchesEveryFeed() {
        HttpClientInitializer().create(app)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setExecutor(SynchronousExecutor()).setWorkerFactory(FeedTestGraph.workerFactory(app, db)).build())
        val feedDao: FeedDao = FeedDaoImpl(db)
        // The built-in feeds point at the feed host: point them at the local server.
        for (feed in feedDao.getAll()) {
            // Each feed gets a path made from its icon value; the first request is expected at
            // /top_stories.
            feed.url = server.url("/" + feed.icon).toString()
            feedDao.update(feed)
            // One queued body per feed means every fetch gets a response, which is why the request
            // count must equal the number of stored feeds, 10.
            server.enqueue(MockResponse().setBody(FeedTestGraph.rss()))
        }

        FeedsSyncWorker.schedulePeriodicSync(app)
        // Runs anything the scheduling call posted to the main looper before the unique work is
        // queried.
        shadowOf(Looper.getMainLooper()).idle()
        val work = syncWork().single()
        // Marking constraints and period delay as met makes the synchronous executor run the
        // periodic work once, before the assertions below.
        WorkManagerTestInitHelper.getTestDriver(app)!!.run {
            setAllConstraintsMet(work.id)
            setPeriodDelayMet(work.id)
        }

        assertEquals(10, server.requestCount)
        assertEquals("/top_stories", server.takeRequest().path)
        assertTrue(PreferenceStore.getInstance(app).preferences.getLong("launcher.last_feeds_sync_time", 0) > 0)
        // After its run the periodic work is back in ENQUEUED, ready for its next period.
        assertEquals(WorkInfo.State.ENQUEUED, syncWork().single().state)

        // With sync turned off, rescheduling drops the periodic work.
        PreferenceStore.getInstance(app).edit().putBoolean("pref_sync", false).commit()
        // With "pref_sync" false, a reschedule moves the same unique work to CANCELLED.
        FeedsSyncWorker.schedulePeriodicSyncInternal(app)
        assertEquals(WorkInfo.State.CANCELLED, syncWork().single().state)
    }
}
