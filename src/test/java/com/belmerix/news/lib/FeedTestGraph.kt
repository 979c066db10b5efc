package com.belmerix.news.lib

import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.room.Room
import app.launcher.prefs.PreferenceStore
import app.resources.data.ArticleDao
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDao
import app.resources.data.FeedDaoImpl
import app.resources.data.FeedDatabaseCallback
import com.belmerix.news.lib.data.RssFeedDatabase
import com.google.common.collect.ImmutableMap
import javax.inject.Provider

/** The feed database and worker factory built as AppComponent builds them (AppComponent waits in pending/). */
object FeedTestGraph {
    fun database(context: Context): RssFeedDatabase =
        Room.databaseBuilder(context, RssFeedDatabase::class.java, "feed.db")
            .addMigrations(RssFeedDatabase.firstMigration, RssFeedDatabase.secondMigration,
                RssFeedDatabase.thirdMigration, RssFeedDatabase.fourthMigration, RssFeedDatabase.fifthMigration)
            .addCallback(FeedDatabaseCallback(context))
            .fallbackToDestructiveMigration()
            .build()

    fun workerFactory(context: Context, db: RssFeedDatabase): HiltWorkerFactory {
        val store = Provider { PreferenceStore.getInstance(context) }
        val feedDao = Provider<FeedDao> { FeedDaoImpl(db) }
        val articleDao = Provider<ArticleDao> { ArticleDaoImpl(db) }
        return HiltWorkerFactory(ImmutableMap.of(
            "com.belmerix.news.lib.service.FeedSyncWorker", Provider { app.resources.service.FeedSyncWorker(store, feedDao, articleDao) },
            "com.belmerix.news.lib.service.FeedsSyncWorker", Provider { app.resources.service.FeedsSyncWorker(store, feedDao, articleDao) },
            "com.belmerix.news.lib.worker.TrendingTopicsWorker", Provider { app.resources.worker.TrendingTopicsWorker(feedDao, articleDao) }))
    }

    fun rss(vararg items: String) = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title><link>http://x.example/</link>" +
        items.joinToString("") { it } + "</channel></rss>"

    fun item(link: String, date: String) =
        "<item><title>Title $link</title><link>$link</link><description>&lt;b&gt;Bold&lt;/b&gt; text</description>" +
            "<pubDate>$date</pubDate><source url=\"http://src.example/\">Src</source>" +
            "<enclosure url=\"http://img.example/$link.jpg\" type=\"image/jpeg\" length=\"1\"/></item>"
}
