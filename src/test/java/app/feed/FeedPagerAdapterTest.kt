/*
 * Drives FeedPagerAdapter inside a ViewPager2 on a host activity backed by a test feed database.
 * It checks the page order built from local and inserted feeds, and that refresh reloads the
 * current page's list. It also checks that replacing the feeds rebinds an existing page to the
 * feed now at its position. IO work runs on the trampoline scheduler, so database reads finish
 * before the main looper is idled.
 */
package app.feed

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.news.R
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.ScreensTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedPagerAdapterTest {
    private lateinit var db: RssFeedDatabase

    @Before
    fun setUp() {
        // Routes Schedulers.io() onto the calling thread so queries complete synchronously; it is
        // reset in tearDown so later tests get the real scheduler.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        db.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pagesFollowTheirFeedsAndRefreshReachesThem() {
        val feeds = FeedDaoImpl(db).getAll()
        // Destructures the first four stored feeds, so getAll must return at least four.
        val (a, b, c, x) = feeds
        // Stored entries, so that no page fetches its feed.
        feeds.forEach { ArticleDaoImpl(db).insert(ScreensTestGraph.entry(it.id, "http://${it.id}", 9)) }
        val activity = Robolectric.buildActivity(ScreensTestGraph.HostActivity::class.java).setup().get()
        val pager = ViewPager2(activity)
        activity.setContentView(pager)
        val adapter = FeedPagerAdapter(activity)
        pager.adapter = adapter
        adapter.localFeeds = listOf(a, b, c)
        adapter.insertedFeeds = listOf(x)
        adapter.updateFeeds()
        idle()
        // The inserted feed x is placed right after the first local feed: locals a, b, c plus x
        // give a, x, b, c.
        assertEquals(listOf(a, x, b, c).map { it.name }, adapter.feeds!!.map { it.name })

        // Inserted rows show on the current page once the adapter refreshes its pages.
        ArticleDaoImpl(db).insert(ScreensTestGraph.entry(a.id, "http://a", 1))
        adapter.refresh()
        idle()
        fun page() = activity.supportFragmentManager.fragments.filterIsInstance<FeedFragment>().first { it.isResumed }
        // Two items: the entry stored during setup plus the one inserted just before refresh.
        assertEquals(2, page().requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // The page at the first position shows the new first feed, not the one it was made for.
        adapter.localFeeds = listOf(b, c)
        adapter.updateFeeds()
        idle()
        assertEquals(b.name, page().feed!!.name)
    }
}
