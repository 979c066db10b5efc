/*
 * Exercises the listeners that the initializer registers on the Adjust config: attribution
 * callbacks copy the network and referrer parameters into user properties and report app_open
 * once. Deep links are stored in preferences, and activity pause and resume reach the SDK. The
 * last test checks that invalidating the local feed and then the user feeds clears cached
 * articles, resets a feed's update time and queues the TrendingTopics unique work.
 */
package app.attribution

import android.net.Uri
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.launcher.prefs.PreferenceStore
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.InstallReferrer
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.TestApp
import com.belmerix.news.lib.model.FeedEntry
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    /**
     * Starting the test app with the initializer installs the listeners that each test then calls
     * directly through Adjust.config.
     */
    private val app = TestApp.start(FirebaseRequestsInitializer::class.java)

    @After
    fun tearDown() {
        InstallReferrer.referrer = null
        FirebaseAnalytics.instance = null
    }

    /**
     * Counts the app_open events recorded so far, which shows the repeated attribution callback
     * reports nothing more.
     */
    private fun appOpens() = FirebaseAnalytics.getInstance(app).events.count { it.first == "app_open" }

    @Test
    fun firstAttributionReportsTheReferrerOnceAndLaterOnesDoNot() {
        // The referrer is kept in its encoded form; the test expects utm_source to come out as
        // news and the malformed extra pair to be dropped.
        InstallReferrer.referrer = "utm_source%3Dnews%26bad%3Da%3Db"
        val attribution = AdjustAttribution().apply { network = "Organic"; campaign = "" }

        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution)
        // The same attribution is delivered twice, and the second call must not add another
        // app_open event; the stored app_open flag asserted below records that the first report
        // was sent.
        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution)

        val properties = FirebaseAnalytics.getInstance(app).userProperties
        assertEquals("Organic", properties["attribution_network"])
        assertEquals("news", properties["utm_source"])
        // The empty campaign leaves no attribution_campaign property, and the malformed referrer
        // pair leaves no bad property.
        assertFalse(properties.containsKey("attribution_campaign") || properties.containsKey("bad"))
        assertEquals(1, appOpens())
        assertTrue(PreferenceStore.getInstance(app).preferences.getBoolean("app_open", false))
    }

    @Test
    fun deepLinkIsStoredAndLeftToTheApp() {
        // Returning false tells the SDK not to open the link itself; the app finds it later under
        // the deep_link preference.
        assertFalse(Adjust.config.onDeeplinkResponseListener.launchReceivedDeeplink(Uri.parse("news://story/1")))
        assertEquals("news://story/1", PreferenceStore.getInstance(app).preferences.getString("deep_link", null))
    }

    @Test
    fun activityPauseAndResumeReachAdjust() {
        val controller = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        assertTrue(Adjust.resumed)
        controller.pause()
        assertFalse(Adjust.resumed)
    }

    @Test
    fun invalidatingDropsTheCachedEntriesAndRefetchesTopics() {
        // Sets up a synchronous test WorkManager so the unique work enqueued by
        // InvalidateUserFeeds can be queried afterwards.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val local = app.feedDao.findIdByTitle("Local")
        fun entry(feedId: Long) = FeedEntry().apply { this.feedId = feedId; link = "http://e/$feedId"; publishDate = Date() }
        app.articleDao.insert(entry(local), entry(1))
        // Gives feed 1 a lastUpdate so the later null check shows that InvalidateUserFeeds reset
        // it.
        app.feedDao.update(app.feedDao.findById(1).apply { lastUpdate = Date() })

        InvalidateLocalFeed(app)()
        // Only the Local feed's entry is dropped, so feed 1's single entry remains.
        assertEquals(1, app.articleDao.getEntriesSince(longArrayOf(local, 1), 0, 10).size)

        InvalidateUserFeeds(app)()
        assertTrue(app.articleDao.getEntriesSince(longArrayOf(local, 1), 0, 10).isEmpty())
        assertNull(app.feedDao.findById(1).lastUpdate)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("TrendingTopics").get().size)
    }
}
