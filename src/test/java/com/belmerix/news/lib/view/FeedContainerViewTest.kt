/*
 * Shows a FeedContainerView for a stored feed inside a test host activity and checks the list it
 * fills. setUp swaps RxJava's io scheduler for trampoline, so loads meant for a background thread
 * run at once on the calling thread; tearDown resets the plugins and closes the database. show
 * sets the feed and host, attaches the view to the activity and its lifecycle, then idles the main
 * looper, so the list is filled by the time a test reads it.
 */
package com.belmerix.news.lib.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.activity.FeedHost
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
import org.junit.Assert.assertTrue
import app.launcher.prefs.PreferenceStore
import com.belmerix.news.lib.model.RssFeed
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class FeedContainerViewTest {
    private lateinit var db: RssFeedDatabase

    @Before
    fun setUp() {
        // Without this the database load would run on a real io thread and could finish after the
        // assertions.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        db.close()
    }

    private fun show(feed: RssFeed): FeedContainerView {
        val activity = Robolectric.buildActivity(ScreensTestGraph.HostActivity::class.java).setup().get()
        val view = FeedContainerView(activity)
        view.feed = feed
        view.setHost(FeedHost(activity))
        activity.setContentView(view)
        // The activity is already resumed, and LifecycleRegistry replays the missed events to a
        // newly added observer, so the view sees start and resume here.
        activity.lifecycle.addObserver(view)
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    @Test
    fun showsTheStoredEntriesOfItsFeedNewestFirst() {
        // Takes the first stored feed of type 0 from the database FeedTestGraph builds.
        val feed = FeedDaoImpl(db).getAll().first { it.type == 0 }
        ArticleDaoImpl(db).insert(ScreensTestGraph.entry(feed.id, "http://a", 10), ScreensTestGraph.entry(feed.id, "http://b", 5))
        val view = show(feed)

        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        // Measuring and laying out the RecyclerView makes it create view holders; without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 480, 1600)
        assertEquals("Title http://b", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).text)
        // With entries present, both the progress bar and the empty layout end up GONE.
        assertEquals(View.GONE, view.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.empty_layout).visibility)
    }

    @Test
    fun localFeedStartsWithTheStoredWeather() {
        // Location permission is granted and a current weather record is stored before the view is
        // shown, so the local feed can use it at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).edit()
            .putString("weather.current_weather", """{"name": "Springfield", "main": {"temp": 21.6}, "cod": 200}""").apply()
        val local = FeedDaoImpl(db).getAll().first { it.type == RssFeed.TYPE_LOCAL }
        ArticleDaoImpl(db).insert(ScreensTestGraph.entry(local.id, "http://a", 10))
        val view = show(local)

        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 480, 1600)
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The stored 21.6 degrees shows as text starting with "22", so the temperature is rounded
        // to a whole number.
        assertTrue(card.findViewById<TextView>(R.id.temperature).text.startsWith("22"))
    }
}
