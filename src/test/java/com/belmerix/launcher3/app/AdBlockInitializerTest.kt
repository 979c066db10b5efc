/*
 * Tests the startup initializer that downloads the ad-block host list. On success the parsed hosts
 * become readable through BlockedHosts, and on an HTTP error it only writes a log line.
 */
package com.belmerix.launcher3.app

import com.belmerix.news.TestApp
import app.resources.blocklist.BlockedHosts
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdBlockInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun startupFetchesTheHostListThatBlockedHostsServes() {
        server.enqueue(MockResponse().setBody("# ad servers\n0.0.0.0 ads.example.com\ntracker.example.net # tracking\n"))
        TestApp.redirect(server)

        AdBlockInitializer().create(app)
        // Blocks until the request arrives. Parsing still finishes on another thread, hence the
        // polling for up to five seconds in 20 ms steps.
        server.takeRequest()
        val deadline = System.currentTimeMillis() + 5000
        while (BlockedHosts.get(app).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(setOf("ads.example.com", "tracker.example.net"), BlockedHosts.get(app))
    }

    @Test
    fun aFailedFetchIsOnlyLogged() {
        val errors = mutableListOf<Throwable>()
        // Unhandled Rx errors would land in this list. The trampoline io scheduler makes create
        // run the failing fetch before it returns.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server.enqueue(MockResponse().setResponseCode(500))
        TestApp.redirect(server)

        AdBlockInitializer().create(app)
        // Reset before asserting, so a failed assertion cannot leave these hooks installed.
        RxJavaPlugins.reset()

        assertEquals("create: error initializing ad block", ShadowLog.getLogsForTag("AdBlockInitializer").single().msg)
        assertEquals(emptyList<Throwable>(), errors)
    }
}
