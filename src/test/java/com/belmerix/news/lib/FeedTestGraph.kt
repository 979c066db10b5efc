/*
 * Builds feed test fixtures: the graph's RSS database and Hilt worker factory, and RSS 2.0
 * documents for a local server to serve.
 */
package com.belmerix.news.lib

import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.TestApp
import com.belmerix.news.lib.data.RssFeedDatabase

/** The feed database and worker factory of the app's graph, with feeds for tests to serve. */
object FeedTestGraph {
    /**
     * Restarts the app with FirebaseRequestsInitializer on every call, then returns the database
     * held by the newly injected graph.
     */
    fun database(context: Context): RssFeedDatabase =
        TestApp.start(FirebaseRequestsInitializer::class.java).let { TestApp.component.rssFeedDatabase() }

    fun workerFactory(context: Context, db: RssFeedDatabase): HiltWorkerFactory = TestApp.component.configuration

    fun rss(vararg items: String) = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title><link>http://x.example/</link>" +
        items.joinToString("") { it } + "</channel></rss>"

    fun item(link: String, date: String) =
        "<item><title>Title $link</title><link>$link</link><description>&lt;b&gt;Bold&lt;/b&gt; text</description>" +
            "<pubDate>$date</pubDate><source url=\"http://src.example/\">Src</source>" +
            "<enclosure url=\"http://img.example/$link.jpg\" type=\"image/jpeg\" length=\"1\"/></item>"
}
