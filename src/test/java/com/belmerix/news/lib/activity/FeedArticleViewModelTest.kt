/*
 * Drives the article view model directly against a mock server. Reader mode should turn a page
 * into a title, a cleaned body, absolute image and link URLs, a source and an author. Related
 * entries should come only from the same feed and leave out the selected entry. A second test
 * calls the service directly for a paywalled page and for a failed load.
 */
package com.belmerix.news.lib.activity

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.resources.data.ArticleDaoImpl
import app.resources.activity.FeedArticleViewModel as FeedArticleViewModelFactory
import app.resources.data.FeedDaoImpl
import app.resources.reader.ReaderModeService
import app.resources.readermode.LoadResult
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.ScreensTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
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
import org.robolectric.Shadows.shadowOf
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class FeedArticleViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private lateinit var db: RssFeedDatabase

    @Before
    fun setUp() {
        HttpClientInitializer().create(app)
        db = FeedTestGraph.database(app)
    }

    @After
    fun tearDown() {
        db.close()
        server.shutdown()
    }

    /**
     * Idles the main looper up to 200 times with 20 ms sleeps and returns the first non-null
     * value. After about four seconds it throws, failing the test.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value")
    }

    @Test
    fun readerModeExtractsTheArticleAndRelatedEntriesLeaveItOut() {
        // Both a title tag and og:title are present, and the assertions expect the og:title value.
        // The nav text must be dropped, and relative image and link URLs must be made absolute.
        server.enqueue(MockResponse().setBody("<html><head><title>Page</title><meta property=\"og:title\" content=\"Big news\">" +
            "<meta property=\"og:image\" content=\"/img.jpg\"><meta property=\"og:site_name\" content=\"Daily\">" +
            "<meta name=\"author\" content=\"Ann\"></head><body><nav><p>Menu</p></nav><article><p>First.</p>" +
            "<p>See <a href=\"/more\">more</a>.</p></article></body></html>"))
        val feedId = FeedDaoImpl(db).getAll()[0].id
        val entry = ScreensTestGraph.entry(feedId, server.url("/story").toString(), 3)
        // The third entry sits in feed 99 under another source, and the selected entry is stored
        // too; only the other same-feed link may come back.
        ArticleDaoImpl(db).insert(entry, ScreensTestGraph.entry(feedId, "http://other", 2), ScreensTestGraph.entry(99, "http://elsewhere", 1, "Else"))
        val factory = FeedArticleViewModelFactory(Provider { app }, Provider { ReaderModeService() }, Provider { ArticleDaoImpl(db) })
        val viewModel = factory.create(SavedStateHandle())
        // Observers keep both LiveData objects active, so values derived from the selected entry
        // get computed.
        viewModel.readerModeResult.observeForever { }
        viewModel.relatedEntries.observeForever { }
        viewModel.setSelectedEntry(entry)

        val content = (await { viewModel.readerModeResult.value } as ReaderModeResult.Success).readerContent
        assertEquals(server.url("/story").toString(), content.location)
        assertEquals("Big news", content.title)
        // Both article paragraphs survive as written, with the relative link rewritten against the
        // server URL.
        assertEquals("<p>First.</p><p>See <a href=\"${server.url("/more")}\">more</a>.</p>", content.content)
        assertEquals(server.url("/img.jpg").toString(), content.imageUrl)
        assertEquals("Daily", content.source)
        assertEquals("Ann", content.author)
        assertEquals(listOf("http://other"), await { viewModel.relatedEntries.value }.map { it.link })
    }

    @Test
    fun paywalledPagesAndFailedLoadsAreNotReadable() {
        // Mock responses are served in order, so the first load sees the paywall marker and the
        // second sees the 500.
        server.enqueue(MockResponse().setBody("<html><head><script type=\"application/ld+json\">{\"isAccessibleForFree\": false}</script>" +
            "</head><body><article><p>Teaser.</p></article></body></html>"))
        server.enqueue(MockResponse().setResponseCode(500))
        val entry = ScreensTestGraph.entry(1, server.url("/story").toString(), 3)
        // A page marked as not free to read yields Unsupported, while an HTTP 500 yields Error.
        assertTrue(ReaderModeService().loadReaderMode(entry) is LoadResult.Unsupported)
        assertTrue(ReaderModeService().loadReaderMode(entry) is LoadResult.Error)
    }
}
