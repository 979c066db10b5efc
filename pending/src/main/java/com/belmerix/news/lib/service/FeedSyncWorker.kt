package com.belmerix.news.lib.service

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.belmerix.common.settings.PreferenceStore
import com.belmerix.news.lib.db.FeedEntryDao
import com.belmerix.news.lib.db.RssFeedDao
import z.a.a.d_5

class FeedSyncWorker(appContext: Context,
                     workerParams: WorkerParameters,
                     mSettings: PreferenceStore,
                     mRssFeedDao: RssFeedDao,
                     feedEntryDao: FeedEntryDao) : SyncWorker(appContext, workerParams, mSettings, mRssFeedDao, feedEntryDao) {

    /**
     * The DAO is kept here so that getRssFeedDao and doWork use the same instance.
     */
    private val rssFeedDao2 : RssFeedDao = mRssFeedDao

    override fun getRssFeedDao(): RssFeedDao {
        return rssFeedDao2
    }

    override fun doWork(): ListenableWorker.Result {

        d_5.a("doWork: ")

        try {
            val feedId = inputData.getLong("feed_id", -1L)
            // An id of zero or less, including the -1 default when the key is missing, fails
            // without a query.
            if (feedId > 0) {
                rssFeedDao2.findById(feedId)?.apply {
                    syncFeed(this)
                    // Success only happens when the feed is found and syncFeed returns normally.
                    // Every other path reports failure, and that is not retried.
                    return Result.success()
                } ?: d_5.i("doWork: no feed found for id, [%d]", feedId)

            } else {
                d_5.i("doWork: feed id must be positive, [%d]", feedId)
            }
        } catch (e: Exception) {
            d_5.b("doWork: error syncing rss feed, %s", e.message)
        }

        return Result.failure()
    }

}
