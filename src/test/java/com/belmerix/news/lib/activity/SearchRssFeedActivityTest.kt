/*
 * Drives the search screen end to end under Robolectric. A MockWebServer answers the search
 * request with a two-item RSS body, the activity is built with a query extra, and the test polls
 * the main looper until the background fetch fills the list. The server and the test database are
 * made fresh for each test object and closed in tearDown. A second case checks that starting the
 * screen without a query gives up at once.
 */
package com.belmerix.news.lib.activity

import com.belmerix.news.TestApp
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.belmerix.news.lib.FeedTestGraph
import com.mopub.nativeads.MoPubRecyclerAdapter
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchRssFeedActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val db = FeedTestGraph.database(app)

    @After
    fun tearDown() {
        db.close()
        server.shutdown()
    }

    @Test
    fun searchFeedRowsAreShown() {
        // The redirect comes before the activity is built, since the fetch can start during setup.
        TestApp.redirect(server)
        server.enqueue(MockResponse().setBody(FeedTestGraph.rss(FeedTestGraph.item("http://a.example/1", "Mon, 01 Jan 2024 10:00:00 GMT"),
            FeedTestGraph.item("http://a.example/2", "Mon, 01 Jan 2024 11:00:00 GMT"))))
        val intent = Intent(app, SearchRssFeedActivity::class.java).putExtra("query", "mars")
        val activity = Robolectric.buildActivity(SearchRssFeedActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Each pass drains the main looper and sleeps 50 ms only while the adapter is still empty,
        // so the wait for the fetch is capped at about five seconds.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount > 0) return@repeat
            Thread.sleep(50)
        }

        // The entries adapter is wrapped in the MoPub adapter, yet two children are laid out, one
        // per RSS item, and the first title is built from the first item's link.
        assertTrue(list.adapter is MoPubRecyclerAdapter)
        assertEquals(2, list.childCount)
        assertEquals("Title http://a.example/1", activity.entryAdapter!!.items.map { (it as app.feed.adapter.item.FeedEntryItem).entry.title }[0])
        // The query extra is sent as the q parameter of an XML search request.
        assertTrue(server.takeRequest().path!!.startsWith("/v1/news/search?res=xml&q=mars"))
    }

    @Test
    fun emptyQueryToastsAndFinishes() {
        // No intent extras, so the query is missing.
        val activity = Robolectric.buildActivity(SearchRssFeedActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.toast_an_error_occurred), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
