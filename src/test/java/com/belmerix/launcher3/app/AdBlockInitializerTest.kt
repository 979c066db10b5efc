package com.belmerix.launcher3.app

import app.resources.blocklist.BlockedHosts
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdBlockInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun startupFetchesTheHostListThatBlockedHostsServes() {
        server.enqueue(MockResponse().setBody("# ad servers\n0.0.0.0 ads.example.com\ntracker.example.net # tracking\n"))
        // The shared client sends every request to the local server instead of its host.
        HttpClientInitializer.INSTANCE = HttpClientInitializer().create(app).newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder()
                .scheme("http").host(server.hostName).port(server.port).build()).build())
        }.build()

        AdBlockInitializer().create(app)
        server.takeRequest()
        val deadline = System.currentTimeMillis() + 5000
        while (BlockedHosts.get(app).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(setOf("ads.example.com", "tracker.example.net"), BlockedHosts.get(app))
    }
}
