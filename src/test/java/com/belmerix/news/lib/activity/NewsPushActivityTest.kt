/*
 * Tests the lock-screen news prompt. It shows a recently inserted entry, marks it seen and logs a
 * shown event; with no entries, it finishes.
 */
package com.belmerix.news.lib.activity

import android.os.Looper
import android.widget.TextView
import app.analytics.Analytics
import app.resources.R
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.ScreensTestGraph
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NewsPushActivityTest {
    private val db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
    private val dao = ArticleDaoImpl(db)

    @After
    fun tearDown() {
        // Analytics state is static, so clearing it keeps events from one test out of the next.
        Analytics.instance = null
        Analytics.initialized = false
        FirebaseAnalytics.instance = null
        db.close()
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun showsRecentEntryWithImageAndMarksItSeen() {
        val feedId = FeedDaoImpl(db).getAll()[0].id
        // Two entries, 5 and 1 minutes old; only the older one has an image, and that is the one
        // the screen must show.
        dao.insert(ScreensTestGraph.entry(feedId, "http://a.example/1", 5).apply { imageUrl = "http://img.example/1.jpg" },
            ScreensTestGraph.entry(feedId, "http://a.example/2", 1))
        val activity = Robolectric.buildActivity(NewsPushActivity::class.java).setup().get()
        val title = activity.findViewById<TextView>(R.id.title_text)
        // Waits until the title is set and no recent entry is left unseen, for about five seconds
        // at most.
        idleUntil { title.text.isNotEmpty() && dao.findRecentEntry(Date(0)).blockingGet() == null }

        assertEquals("Title http://a.example/1", title.text.toString())
        assertNull(dao.findRecentEntry(Date(0)).blockingGet())
        // The fallback query still finds the entry and reports it as seen.
        assertTrue(dao.findFallbackEntry(Date(0)).blockingGet()!!.seen)
        assertEquals("enticement_lockscreen_shown", FirebaseAnalytics.instance.events[0].first)
    }

    @Test
    fun finishesWithoutEntry() {
        // With an empty database the screen has nothing to show, so it finishes.
        val activity = Robolectric.buildActivity(NewsPushActivity::class.java).setup().get()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
