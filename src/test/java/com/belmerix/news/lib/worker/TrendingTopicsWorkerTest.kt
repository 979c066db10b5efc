/*
 * Checks that the trending-topics worker replaces the stored trending feeds with the topics served
 * by the mock server. setUp sends the app's requests to the mock server and seeds one trending
 * feed, "Old topic". topics() reads back every stored feed of type 3. The first test runs the
 * unique "TrendingTopics" periodic work through the test driver. The second runs the worker
 * directly against a 500 response.
 */
package com.belmerix.news.lib.worker

import com.belmerix.news.TestApp
import androidx.work.Configuration
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.launcher.prefs.PreferenceStore
import app.resources.data.FeedDaoImpl
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import com.belmerix.news.lib.model.TrendingRssFeed
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrendingTopicsWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val db: RssFeedDatabase = FeedTestGraph.database(app)

    @Before
    fun setUp() {
        TestApp.redirect(server)
        // The failure test finds this feed through topics(), so a TrendingRssFeed is stored with
        // type 3.
        FeedDaoImpl(db).insertAll(listOf(TrendingRssFeed(0, "Old topic", "http://old", "x:y", null)))
    }

    @After
    fun tearDown() {
        db.close()
        server.shutdown()
    }

    private fun topics() = FeedDaoImpl(db).getAll().filter { it.type == 3 }

    @Test
    fun scheduledWorkStoresTheListedTopics() {
        // One topic in the list; the worker is expected to build the stored name, icon, widget and
        // search URL from its fields.
        server.enqueue(MockResponse().setBody("""{"last_modified": "2021-03-01T10:00:00Z", "trending_topics": [
            {"id": "1", "display_name": "Mars", "fa_icon_name": "rocket", "fa_icon_color": "#ff0000", "query": "mars landing", "widget": "w"}]}"""))
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setExecutor(SynchronousExecutor()).setWorkerFactory(FeedTestGraph.workerFactory(app, db)).build())

        TrendingTopicsWorker.enqueue(app)
        // Marking constraints and period delay as met runs the enqueued unique work once on the
        // synchronous executor.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TrendingTopics").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.run {
            setAllConstraintsMet(work.id)
            setPeriodDelayMet(work.id)
        }

        assertEquals("/launcher.store/news/trending_topics.json", server.takeRequest().path)
        // single() passes only if "Old topic" is gone, so a good fetch replaces the stored topics.
        val topic = topics().single()
        assertEquals("Mars", topic.name)
        // The icon joins fa_icon_name and fa_icon_color with a colon: rocket and #ff0000 give
        // "rocket:#ff0000".
        assertEquals("rocket:#ff0000", topic.icon)
        assertEquals("w", topic.widget)
        // The query "mars landing" appears in the URL as mars%20landing; passing the URL as the
        // message shows it when the check fails.
        assertTrue(topic.url, topic.url.contains("q=mars%20landing"))
        assertTrue(PreferenceStore.getInstance(app).preferences.getLong("launcher.last_trending_topics_sync", 0) > 0)
    }

    @Test
    fun failedFetchKeepsTheTopics() {
        server.enqueue(MockResponse().setResponseCode(500))
        val worker = TestListenableWorkerBuilder.from(app, TrendingTopicsWorker::class.java)
            .setWorkerFactory(FeedTestGraph.workerFactory(app, db)).build()

        // A 500 response fails the work, and the seeded topic is still the only one stored.
        assertEquals(Result.failure(), worker.startWork().get())
        assertEquals(listOf("Old topic"), topics().map { it.name })
    }
}
