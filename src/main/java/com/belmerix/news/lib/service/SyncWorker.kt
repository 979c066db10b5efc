/*
 * A base worker that holds the feed and entry DAOs and refreshes one feed at a time through
 * syncFeed. It fetches the feed URL synchronously and parses the body into entries. It then drops
 * that feed's entries older than two days, inserts the new ones and stamps lastUpdate, which
 * FeedsSyncWorker compares against its sync period.
 */
package com.belmerix.news.lib.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.belmerix.news.lib.model.RssFeed
import app.resources.data.ArticleDao
import app.resources.data.FeedDao
import app.resources.feed.FeedNavigator
import app.resources.feed.FeedParser
import app.launcher.prefs.PreferenceStore
import app.util.AppUtils
import timber.log.Timber
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

abstract class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    mSettings: PreferenceStore,
    mRssFeedDao: FeedDao,
    mFeedEntryDao: ArticleDao
) : Worker(appContext, workerParams) {

    val rssFeedDao: FeedDao = mRssFeedDao
    val feedEntryDao: ArticleDao

    init {
        this.feedEntryDao = mFeedEntryDao
    }

    @Throws(IOException::class)
    fun syncFeed(rssFeed: RssFeed) {
        val url = rssFeed.url
        if (url == null) {
            Timber.i("syncFeed: url cannot be empty")
            return
        }

        // execute blocks the worker thread, and network IOExceptions propagate to the caller
        // rather than being caught here.
        val response = AppUtils.newCall(
            FeedNavigator.createRequest(
                applicationContext,
                url
            )
        ).execute()
        val content = response.body
        // On a failed status the body is closed here, because the use block below is never
        // reached.
        if (!response.isSuccessful || content == null) {
            Timber.i("syncFeed: invalid response for feed, code = [%d]", response.code)
            content?.close()
            return
        }

        try {
            content.byteStream().use { inputStream ->
                val entries = FeedParser.parseEntries(applicationContext, inputStream, rssFeed.id)
                // An empty parse keeps the existing entries and leaves lastUpdate unchanged, so
                // the feed counts as stale on the next run.
                if (!entries.isEmpty()) {

                    // delete old entries
                    val minDate = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)
                    // Only this feed's entries older than 2 × 86,400,000 = 172,800,000 ms before
                    // now are removed, and this happens before the insert.
                    val deleted = feedEntryDao.deleteOlderThan(rssFeed.id, minDate)
                    Timber.d("syncFeed: deleted %d out of date feed entries", deleted)
                    val ret = feedEntryDao.insert(*entries.toTypedArray())
                    Timber.d("syncFeed: inserted %d new feed entries", ret.size)

                    // update feed with last updated date
                    rssFeed.lastUpdate = Date(System.currentTimeMillis())
                    rssFeedDao.update(rssFeed)
                } else {
                    Timber.d("syncFeed: nothing to insert, retain old entries")
                }
            }
        } catch (e: Exception) {
            // Parse and database errors are logged and swallowed, so syncFeed returns normally,
            // and the feed is not stamped if the failure came before the update.
            Timber.e("syncFeed: error parsing entries for feed, %s", e.message)
        } finally {
            // delete orphaned feed entries, ignoring failures
            try {
                val deleted = feedEntryDao.deleteOrphaned()
                Timber.d("syncFeed: deleted %d orphaned feed entries", deleted)
            } catch (e: Exception) {
            }
        }
    }
}
