/*
 * Runs the single-feed sync worker against a MockWebServer and checks what it stores. setUp
 * creates the shared HTTP client and the database, then inserts one user feed whose URL holds
 * LANGUAGE and PACKAGE_NAME placeholders. It also seeds two entries: one three days old under that
 * feed, and one under feed id 999, which has no feed row. sync builds the worker through the test
 * worker factory, passes the feed id as "feed_id" input and blocks on the result. entries lists
 * every stored link under both ids in sorted order, so the assertions do not depend on storage
 * order.
 */
package com.belmerix.news.lib.service

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.UserRssFeed
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedSyncWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private lateinit var db: RssFeedDatabase
    private var feedId = 0L

    @Before
    fun setUp() {
        HttpClientInitializer().create(app)
        db = FeedTestGraph.database(app)
        // The backslash keeps Kotlin from interpolating, so the literal placeholders are stored.
        // The first test then expects the request path to read lang=en&pkg=com.belmerix.news.
        feedId = FeedDaoImpl(db).insertAll(listOf(UserRssFeed(0, "Mine", server.url("/rss?lang=\${LANGUAGE}&pkg=\${PACKAGE_NAME}").toString(), "", 1)))[0]
        // Three days before now; a successful sync is expected to drop it.
        val old = FeedEntry().apply { feedId = this@FeedSyncWorkerTest.feedId; link = "http://old"; publishDate = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)) }
        // Feed id 999 matches no inserted feed; a successful sync is expected to drop this entry
        // too.
        val orphan = FeedEntry().apply { feedId = 999; link = "http://orphan"; publishDate = Date() }
        ArticleDaoImpl(db).insert(old, orphan)
    }

    @After
    fun tearDown() {
        db.close()
        server.shutdown()
    }

    private fun sync(id: Long) = TestListenableWorkerBuilder.from(app, FeedSyncWorker::class.java)
        .setWorkerFactory(FeedTestGraph.workerFactory(app, db))
        .setInputData(workDataOf("feed_id" to id)).build().startWork().get()

    /**
     * A since-time of 0 and a limit of 10 cover every seeded and fetched entry, and sorting makes
     * list comparisons independent of query order.
     */
    private fun entries() = ArticleDaoImpl(db).getEntriesSince(longArrayOf(feedId, 999), 0, 10).map { it.link }.sorted()

    @Test
    fun syncStoresNewEntriesAndDropsOldAndOrphaned() {
        val now = Date()
        server.enqueue(MockResponse().setBody(FeedTestGraph.rss(FeedTestGraph.item("http://a", "Mon, 01 Jan 2035 10:00:00 GMT"), FeedTestGraph.item("http://b", "Mon, 01 Jan 2035 09:00:00 GMT"))))

        assertEquals(Result.success(), sync(feedId))

        val request = server.takeRequest()
        assertEquals("/rss?lang=en&pkg=com.belmerix.news", request.path)
        assertNotNull(request.getHeader("User-Agent"))
        // Only the fetched links remain, so one successful sync removed both the three-day-old
        // entry and the orphan.
        assertEquals(listOf("http://a", "http://b"), entries())
        val a = ArticleDaoImpl(db).getEntriesSince(longArrayOf(feedId), 0, 1).single()
        assertEquals("Title http://a", a.title)
        assertEquals("Bold text", a.description)
        assertEquals("Src", a.source)
        assertEquals("http://img.example/http://a.jpg", a.imageUrl)
        // lastUpdate is compared with a time taken before the sync, so it must have been set
        // during this run.
        assertTrue(!FeedDaoImpl(db).findById(feedId).lastUpdate.before(now))
    }

    @Test
    fun failedFetchKeepsEntriesAndUnknownFeedFails() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("Server error"))

        // A 500 response still ends in success rather than failure. The stored entries are left
        // alone and lastUpdate stays null, because nothing was fetched.
        assertEquals(Result.success(), sync(feedId))
        // The error response was closed, so its connection is back in the pool.
        assertEquals(1, HttpClientInitializer.getInstance().connectionPool.idleConnectionCount())
        assertEquals(listOf("http://old", "http://orphan"), entries())
        assertNull(FeedDaoImpl(db).findById(feedId).lastUpdate)

        // An id with no feed row fails the work outright.
        assertEquals(Result.failure(), sync(12345))
    }

    @Test
    fun anItemWithoutALinkIsStoredOnceUnderItsGuid() {
        // The item has a guid but no link. Syncing it twice stores one entry keyed "story-7", so
        // the guid stands in as the link and a repeat fetch does not duplicate it.
        val item = "<item><title>No link</title><guid isPermaLink=\"false\">story-7</guid><pubDate>Mon, 01 Jan 2035 10:00:00 GMT</pubDate></item>"
        repeat(2) {
            server.enqueue(MockResponse().setBody(FeedTestGraph.rss(item)))
            assertEquals(Result.success(), sync(feedId))
        }
        assertEquals(listOf("story-7"), entries())
    }
}
