/*
 * Checks app startup end to end. Running the androidx.startup provider initializes analytics, the
 * shared HTTP client and the weather work, and the graph injects a seeded feed database. Then the
 * splash screen opens the news screen. A second test shows the splash holding back while consent
 * is being set up and moving on once the activity resumes.
 */
package com.belmerix.news

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.analytics.Analytics
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.activity.SplashActivity
import com.belmerix.news.lib.activity.CustomContentActivity
import com.mopub.common.MoPub
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsApplicationTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        MoPub.fill = false
        server.shutdown()
    }

    @Test
    fun startRunsTheInitializersAndTheSplashOpensTheNewsScreen() {
        val app = TestApp.serveLocally(server)
        // Android creates the manifest's provider as the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        // Each of these checks comes from a different initializer, so all of them must have run
        // through the provider.
        assertTrue(Analytics.initialized)
        assertNotNull(HttpClientInitializer.getInstance())
        // CurrentConditions is enqueued as unique work, so exactly one entry exists.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("CurrentConditions").get().size)
        // the graph injected the application with the seeded feed database
        assertTrue(app.feedDao.findIdByTitle(app.getString(com.app.news.breaking.R.string.feed_title_local)) > 0)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CustomContentActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashWaitsWhileTheConsentDialogShows() {
        // No initializers are run here. With MoPub.fill set, the splash sets up consent and starts
        // nothing.
        TestApp.start()
        MoPub.fill = true
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().isConsentSetUp)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // The pause and resume that follow are what make the splash start the news screen.
        controller.pause().resume()
        assertEquals(CustomContentActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
