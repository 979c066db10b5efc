/*
 * Restarts the Robolectric application for a test and can route its HTTP traffic to a
 * MockWebServer. start must run before anything reads the graph, the databases or WorkManager,
 * because it clears their static singletons and re-injects the application. redirect then replaces
 * the shared client that later requests go through.
 */
package com.belmerix.news

import androidx.startup.AppInitializer
import androidx.startup.Initializer
import androidx.work.impl.WorkManagerImpl
import com.belmerix.launcher3.app.HttpClientInitializer
import okhttp3.mockwebserver.MockWebServer
import app.analytics.Analytics
import app.attribution.AppComponent
import app.attribution.ApplicationInjector
import com.belmerix.launcher3.games.GamesDatabase
import com.belmerix.news.lib.data.RssFeedDatabase
import org.robolectric.RuntimeEnvironment

/**
 * The app as a test starts it: Robolectric made the manifest's NewsApplication, whose graph keeps
 * its databases and Analytics in static fields that outlive one test's application. They are
 * dropped, the application is injected again, and the startup initializers that the test needs run
 * as androidx.startup runs them (Robolectric does not create the manifest's InitializationProvider).
 */
object TestApp {
    /**
     * Both read the current test's application on each access, so neither holds an earlier test's
     * instance.
     */
    val app: NewsApplication get() = RuntimeEnvironment.getApplication() as NewsApplication
    val component: AppComponent get() = app.generatedComponent() as AppComponent

    fun start(vararg initializers: Class<out Initializer<*>>): NewsApplication {
        RssFeedDatabase.instance = null
        GamesDatabase.instance = null
        Analytics.instance = null
        // androidx.startup and WorkManager keep what they initialized, per process
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (app.generatedComponent() as ApplicationInjector).inject(app)
        // initializeComponent runs each initializer's dependencies first and reuses a result
        // already produced during this start.
        @Suppress("UNCHECKED_CAST")
        initializers.forEach { AppInitializer.getInstance(app).initializeComponent(it as Class<Initializer<Any>>) }
        return app
    }

    /** Starts the app with its shared HTTP client sending every request to the local [server]. */
    fun serveLocally(server: MockWebServer): NewsApplication = start(HttpClientInitializer::class.java).also { redirect(server) }

    /** Points the app's shared HTTP client at the local [server] instead of each request's host. */
    fun redirect(server: MockWebServer) {
        HttpClientInitializer.INSTANCE = HttpClientInitializer().create(app).newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder()
                .scheme("http").host(server.hostName).port(server.port).build()).build())
        }.build()
    }
}
