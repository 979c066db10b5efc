/*
 * Tests the reader screen. Given an entry and parsed page content as extras, it shows the title,
 * author, source and plain body text, and lists related entries through an ad-wrapping adapter.
 * Sharing sends the link through a chooser and logs an analytics event. If either extra is
 * missing, the screen finishes during create.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.R
import com.belmerix.news.lib.ScreensTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import com.belmerix.news.lib.util.ReaderModeResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.nativeads.MoPubRecyclerAdapter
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
class ReaderModeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private var db: RssFeedDatabase? = null

    @After
    fun tearDown() {
        db?.close()
        Analytics.instance = null
        Analytics.initialized = false
        FirebaseAnalytics.instance = null
    }

    @Test
    fun showsTheArticleWithRelatedOnesAndSharesItToAChooser() {
        FirebaseRequestsInitializer().create(app)
        db = FeedTestGraph.database(app)
        val feedId = FeedDaoImpl(db!!).getAll()[0].id
        val entry = ScreensTestGraph.entry(feedId, "https://news.example/a?x=1", 3)
        ArticleDaoImpl(db!!).insert(entry, ScreensTestGraph.entry(feedId, "http://other", 2))
        // the extra as FeedArticleActivity puts it
        val result = com.belmerix.news.lib.activity.ReaderModeResult.Success(ReaderModeResult("https://news.example/a?x=1", "Big news",
            "<p>First. <a href=\"https://more.example/\">more</a></p>", null, "Daily", "Ann"))
        // The Success object wraps the imported content class, and only its readerContent goes
        // into the intent.
        val intent = Intent(app, ReaderModeActivity::class.java).putExtra("feed_entry", entry)
            .putExtra("reader_mode_result", result.readerContent)
        val activity = Robolectric.buildActivity(ReaderModeActivity::class.java, intent).setup().get()

        assertEquals("Big news", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Ann", activity.findViewById<TextView>(R.id.author).text.toString())
        assertEquals("Daily", activity.findViewById<TextView>(R.id.source).text.toString())
        // Tags are dropped and the link text is kept; trim ignores any whitespace around the
        // rendered text.
        assertEquals("First. more", activity.findViewById<TextView>(R.id.body).text.toString().trim())
        // related articles (header + the other entry) arrive wrapped in the ad adapter
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter is attached later, so the list is polled while the adapter is still null.
        repeat(200) { if (list.adapter == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(list.adapter is MoPubRecyclerAdapter)
        // feedAdapter is the inner adapter, so the count excludes the ad wrapper.
        assertEquals(2, activity.feedAdapter!!.itemCount)

        shadowOf(activity).clickMenuItem(R.id.item_share)
        // Idling lets the share action post its chooser start.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text embeds the link with its query string unchanged.
        assertEquals(activity.getString(R.string.shared_from_news_article, "https://news.example/a?x=1"),
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // The share must be the last event logged.
        val shared = FirebaseAnalytics.getInstance(app).events.last()
        assertEquals("article_shared", shared.first)
    }

    @Test
    fun finishesWithoutEitherExtra() {
        val entry = ScreensTestGraph.entry(1, "https://news.example/a", 3)
        val noResult = Intent(app, ReaderModeActivity::class.java).putExtra("feed_entry", entry)
        // With only the entry, create already leaves the activity finishing.
        assertTrue(Robolectric.buildActivity(ReaderModeActivity::class.java, noResult).create().get().isFinishing)
        val noEntry = Intent(app, ReaderModeActivity::class.java)
            .putExtra("reader_mode_result", ReaderModeResult("https://news.example/a", "T", "", null, null, null))
        // Content alone, with no entry, also makes the activity finish.
        assertTrue(Robolectric.buildActivity(ReaderModeActivity::class.java, noEntry).create().get().isFinishing)
    }
}
