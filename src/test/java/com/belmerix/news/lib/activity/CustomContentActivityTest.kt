/*
 * Checks the feed-tabs screen. Tabs are named after the seeded feeds, and the pager opens either
 * on the first feed or on the feed passed in the intent, whose page lists the inserted entries.
 * launch polls until the current page shows enough rows, and page digs that list out of the pager.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.news.R
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.ScreensTestGraph
import com.belmerix.news.lib.model.RssFeed
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomContentActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = FeedTestGraph.database(app)
    /**
     * Read once from the freshly built database. The tests rely on it holding at least one feed,
     * with getAll order matching the tab order.
     */
    private val feeds = FeedDaoImpl(db).getAll()

    @After
    fun tearDown() = db.close()

    /** Launches the screen and waits until the current page lists its entries. */
    private fun launch(feed: RssFeed?, entries: Int): CustomContentActivity {
        // Without a feed no extra is set, so the screen picks its own starting page.
        val intent = Intent(app, CustomContentActivity::class.java).apply { feed?.let { putExtra("rss_feed", it) } }
        val activity = Robolectric.buildActivity(CustomContentActivity::class.java, intent).setup().get()
        // Runs at most 200 rounds of 20 ms, about four seconds. On timeout the activity is still
        // returned, so the test's assertions report the shortfall.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Before the pager has laid out its pages, page returns null, which counts as zero
            // rows.
            if ((page(activity)?.adapter?.itemCount ?: 0) >= entries) return activity
            Thread.sleep(20)
        }
        return activity
    }

    private fun page(activity: CustomContentActivity): RecyclerView? {
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child; the holder at
        // currentItem carries that page's own list.
        val pages = pager.getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(pager.currentItem)?.itemView?.findViewById(R.id.recycler_view)
    }

    @Test
    fun tabsNameTheFeedsAndTheFirstPageShowsItsEntries() {
        val first = feeds[0]
        ArticleDaoImpl(db).insert(ScreensTestGraph.entry(first.id, "http://a.example/1", 5), ScreensTestGraph.entry(first.id, "http://a.example/2", 6))
        val activity = launch(null, 2)

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Compared as sets, so this checks the names only; the next assertion pins which feed
        // comes first.
        assertEquals(feeds.map { it.name }.toSet(), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }.toSet())
        assertEquals(first.name, tabs.getTabAt(0)!!.text)
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(2, page(activity)!!.adapter!!.itemCount)
    }

    @Test
    fun extraRssFeedOpensOnThatFeedsPage() {
        val feed = feeds.last()
        ArticleDaoImpl(db).insert(ScreensTestGraph.entry(feed.id, "http://b.example/1", 5))
        val activity = launch(feed, 1)

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(feed.name, tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertEquals(1, page(activity)!!.adapter!!.itemCount)
    }
}
