/*
 * Tests the feed-search screen. A typed URL is fetched off the main thread, parsed and returned as
 * the activity result. Empty, blocked and non-feed URLs give the invalid-URL toast. Typing into
 * the search box filters the built-in suggestions, and a tapped row is returned.
 */
package com.belmerix.news.lib.activity

import android.app.Activity
import android.os.Looper
import android.os.NetworkOnMainThreadException
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.launcher.dialog.LoadingDialog
import app.resources.R
import app.resources.blocklist.BlockedHosts
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.model.FeedSearchResult
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedSearchActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private fun launch() = Robolectric.buildActivity(FeedSearchActivity::class.java).setup().get()

    /** Runs the main looper until the condition holds (the HTTP call and the filter run on other threads). */
    private fun idleUntil(condition: () -> Boolean) {
        // Runs at most 100 rounds of 50 ms, about five seconds. A timeout returns quietly and
        // leaves the assertions to fail.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun enteredUrlIsFetchedParsedAndReturned() {
        // As on a device, reading the network on the main thread throws.
        HttpClientInitializer.INSTANCE = HttpClientInitializer().create(RuntimeEnvironment.getApplication()).newBuilder().addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // Wraps the body in a source that checks the thread on every read, then rebuffers it
            // while keeping the original content type and length.
            response.newBuilder().body(object : ForwardingSource(response.body!!.source()) {
                override fun read(sink: Buffer, byteCount: Long): Long {
                    if (Looper.myLooper() == Looper.getMainLooper()) throw NetworkOnMainThreadException()
                    return super.read(sink, byteCount)
                }
            }.buffer().asResponseBody(response.body!!.contentType(), response.body!!.contentLength())).build()
        }.build()
        server.enqueue(MockResponse().setBody(FeedTestGraph.rss(FeedTestGraph.item("http://a.example/1", "Mon, 01 Jan 2024 10:00:00 GMT"))))
        val activity = launch()
        val url = server.url("/rss.xml").toString()

        // The call only starts the work; the result arrives through the looper, which is why the
        // test waits for finishing.
        activity.validateAndAddFeed(url)
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<FeedSearchResult>("feed")!!
        assertEquals("T", result.title)
        assertEquals(url, result.link)
        assertNull(result.icon)
    }

    @Test
    fun invalidEmptyBlockedOrUnparsableUrlsGiveToast() {
        // A fresh client replaces any intercepting one that a previous test left in the static
        // instance.
        HttpClientInitializer.INSTANCE = HttpClientInitializer().create(RuntimeEnvironment.getApplication())
        val activity = launch()
        // Writing the host to the block file makes the second URL blocked. The toast checks follow
        // with no idling, so both rejections must happen synchronously.
        BlockedHosts.file(activity).writeText("ads.example\n")
        for (url in listOf("", "ads.example/rss")) {
            activity.validateAndAddFeed(url)
            assertEquals(url, activity.getString(R.string.toast_invalid_feed_url), ShadowToast.getTextOfLatestToast())
            // Clearing the toast keeps the next check from seeing the previous message.
            ShadowToast.reset()
        }
        server.enqueue(MockResponse().setBody("not a feed"))
        // This URL passes validation and is fetched; the toast comes only after parsing fails, so
        // it is awaited.
        activity.validateAndAddFeed(server.url("/page").toString())
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.toast_invalid_feed_url), ShadowToast.getTextOfLatestToast())
        assertEquals(false, activity.isFinishing)
        // takeIf treats a loading dialog that is still found by tag but no longer added as gone;
        // no dialog may be left showing.
        assertNull(activity.supportFragmentManager.findFragmentByTag(LoadingDialog.TAG)?.takeIf { it.isAdded })
    }

    @Test
    fun typingFiltersSuggestionsAndTappedRowIsReturned() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.rv_items)
        // Six rows are shown before any typing; the filtered list below has one.
        assertEquals(6, list.adapter!!.itemCount)

        activity.findViewById<EditText>(R.id.txt_search).setText("nasa")
        // Filtering runs asynchronously, so the test waits until the first row's view type becomes
        // 1, which happens only once the filtered list is in place.
        idleUntil { list.adapter!!.getItemViewType(0) == 1 }
        assertEquals(1, list.adapter!!.itemCount)
        // Layout binds the view holders so that the row can be found and clicked.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("NASA Breaking News", shadowOf(activity).resultIntent.getParcelableExtra<FeedSearchResult>("feed")!!.title)
    }
}
