/*
 * Starts the article screen for an inserted entry. It waits until the screen lists related entries
 * and starts reader mode with the page parsed from a mock server. Without an entry extra, the
 * screen finishes at once.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.news.R
import com.belmerix.news.TestApp
import com.belmerix.news.lib.ScreensTestGraph
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.util.ReaderModeResult
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedArticleActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        TestApp.component.rssFeedDatabase().close()
        server.shutdown()
    }

    @Test
    fun showsRelatedEntriesAndOpensTheReadablePageInReaderMode() {
        // The page has only a title and an article body. The reader result should take its title
        // from the head and its content from inside the article element.
        server.enqueue(MockResponse().setBody("<html><head><title>Big news</title></head><body><article><p>First.</p></article></body></html>"))
        TestApp.serveLocally(server)
        val db = TestApp.component.rssFeedDatabase()
        val feedId = FeedDaoImpl(db).getAll()[0].id
        val entry = ScreensTestGraph.entry(feedId, "https://news.example/story", 3)
        ArticleDaoImpl(db).insert(entry, ScreensTestGraph.entry(feedId, "http://other", 2))
        val intent = Intent(app, FeedArticleActivity::class.java).putExtra("feed_entry", entry)
        val activity = Robolectric.buildActivity(FeedArticleActivity::class.java, intent).setup().get()
        val related = activity.findViewById<RecyclerView>(R.id.recycler_view)
        var started: Intent? = null
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity removes the intent it returns, so the first non-null one is kept
            // across rounds.
            started = started ?: shadowOf(activity).nextStartedActivity
            if (started != null && related.adapter!!.itemCount == 2) return@repeat
            Thread.sleep(20)
        }

        assertEquals(2, related.adapter!!.itemCount) // header + the other entry
        assertEquals("com.belmerix.news.lib.activity.ReaderModeActivity", started!!.component!!.className)
        // The reader screen receives both the entry and the parsed page as extras.
        assertEquals(entry.link, started!!.getParcelableExtra<FeedEntry>("feed_entry")!!.link)
        val content = started!!.getParcelableExtra<ReaderModeResult>("reader_mode_result")!!
        assertEquals("Big news", content.title)
        assertEquals("<p>First.</p>", content.content)
        // The entry's link names another host, yet the test expects its request path on the mock
        // server once serveLocally has run.
        assertEquals("/story", server.takeRequest().path)
    }

    @Test
    fun finishesWithoutAnEntry() {
        TestApp.start()
        // Only create runs, and with no extras the activity is already finishing.
        assertTrue(Robolectric.buildActivity(FeedArticleActivity::class.java).create().get().isFinishing)
    }
}
