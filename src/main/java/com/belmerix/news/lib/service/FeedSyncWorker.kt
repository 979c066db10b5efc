/*
 * Syncs one feed in background work by reading the feed_id input, loading that feed and handing it
 * to SyncWorker's syncFeed. It returns success only when a positive id names an existing feed and
 * syncFeed returns without throwing. Every other case, including exceptions, is logged and returns
 * failure.
 */
package com.belmerix.news.lib.service

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.launcher.prefs.PreferenceStore
import app.resources.data.ArticleDao
import app.resources.data.FeedDao
import timber.log.Timber

class FeedSyncWorker(appContext: Context,
                     workerParams: WorkerParameters,
                     mSettings: PreferenceStore,
                     mRssFeedDao: FeedDao,
                     feedEntryDao: ArticleDao) : SyncWorker(appContext, workerParams, mSettings, mRssFeedDao, feedEntryDao) {

    override fun doWork(): ListenableWorker.Result {

        Timber.d("doWork: ")

        try {
            // A missing feed_id defaults to -1, which the check below rejects.
            val feedId = inputData.getLong("feed_id", -1L)
            if (feedId > 0) {
                rssFeedDao.findById(feedId)?.apply {
                    syncFeed(this)
                    return Result.success()
                } ?: Timber.w("doWork: no feed found for id, [%d]", feedId)

            } else {
                Timber.w("doWork: feed id must be positive, [%d]", feedId)
            }
        } catch (e: Exception) {
            Timber.e("doWork: error syncing rss feed, %s", e.message)
        }

        return Result.failure()
    }

}
