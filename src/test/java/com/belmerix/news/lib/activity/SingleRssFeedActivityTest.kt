/*
 * Checks the single-feed screen. The first built-in feed from the test database gets three stored
 * articles, the activity is built with that feed in the rss_feed extra, and the test polls until
 * the list holds the articles plus a native ad. With MoPub.fill on, the ad is expected at adapter
 * position 2, right after the second article, and its load is logged for the news_feed screen.
 * tearDown turns fill off again and closes the database.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.ScreensTestGraph
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.common.MoPub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SingleRssFeedActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = FeedTestGraph.database(app)

    @After
    fun tearDown() {
        MoPub.fill = false
        db.close()
    }

    @Test
    fun feedEntriesAreShownWithAnAdAfterTheSecond() {
        MoPub.fill = true
        val feed = FeedDaoImpl(db).getAll()[0]
        // The links end in 1, 2 and 3, so they stay distinct under the unique feedId and link
        // index.
        ArticleDaoImpl(db).insert(*(1..3).map { ScreensTestGraph.entry(feed.id, "http://a.example/$it", 5L + it) }.toTypedArray())
        val intent = Intent(app, SingleRssFeedActivity::class.java).putExtra("rss_feed", feed)
        val activity = Robolectric.buildActivity(SingleRssFeedActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter may still be null at first. The wait ends once there are more than three
        // items, meaning the ad has been merged in, and the sleeps add up to at most about five
        // seconds.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if ((list.adapter?.itemCount ?: 0) > 3) return@repeat
            Thread.sleep(50)
        }

        // Three articles plus one ad.
        assertEquals(4, list.adapter!!.itemCount)
        assertNotNull(list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.native_title))
        assertEquals("news_feed", FirebaseAnalytics.getInstance(app).events.single { it.first == "ad_native_loaded" }.second.getString("screen"))
        assertEquals(feed.name, activity.supportActionBar!!.title)
    }

    @Test
    fun missingFeedToastsAndFinishes() {
        // Without the rss_feed extra the screen shows the error toast and finishes.
        val activity = Robolectric.buildActivity(SingleRssFeedActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.toast_an_error_occurred), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
