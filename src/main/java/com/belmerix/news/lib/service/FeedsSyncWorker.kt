/*
 * Runs a periodic WorkManager job, under the unique name SYNC_FEEDS, that re-syncs stale feeds.
 * When pref_sync is on, doWork walks every stored feed and passes each one older than
 * pref_sync_frequency hours to the inherited syncFeed, then stores the sync time.
 * schedulePeriodicSync looks up existing SYNC_FEEDS work once and calls
 * schedulePeriodicSyncInternal only when none is found. schedulePeriodicSyncInternal always
 * cancels first, then re-enqueues with the current frequency, or leaves nothing scheduled if sync
 * is off.
 */
package com.belmerix.news.lib.service

import android.content.Context
import android.os.Build
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.resources.data.ArticleDao
import app.resources.data.FeedDao
import app.launcher.prefs.PreferenceStore
import timber.log.Timber
import java.util.concurrent.TimeUnit

class FeedsSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    mSettings: PreferenceStore,
    mRssFeedDao: FeedDao,
    feedEntryDao: ArticleDao
) : SyncWorker(appContext, workerParams, mSettings, mRssFeedDao, feedEntryDao) {

    override fun doWork(): Result {
        Timber.d("doWork: ")
        val settings = PreferenceStore.getInstance(applicationContext)

        if (settings.preferences.getBoolean("pref_sync", true)) {

            // The setting holds whole hours as a string, so the default "2" gives 2 × 3,600,000 =
            // 7,200,000 ms. A non-numeric value makes toInt throw, and that exception escapes
            // doWork.
            val syncPeriod = TimeUnit.HOURS.toMillis(
                settings.preferences.getString("pref_sync_frequency", "2")!!.toInt().toLong()
            )

            // Each feed has its own try, so a network or parse failure in one feed is logged and
            // the loop moves on to the next.
            for (feed in rssFeedDao.getAll()) {
                try {

                    val lastUpdate = feed.lastUpdate
                    // A feed updated within the sync period is left until a later run.
                    if (lastUpdate != null && System.currentTimeMillis() - lastUpdate.time < syncPeriod) continue
                    Timber.d("doWork: syncing out of date feed, url = [%s]", feed.url)
                    syncFeed(feed)

                } catch (e: Exception) {
                    Timber.e("doWork: error syncing rss feed, %s", e.message)
                }

            }

            // The time is written after the loop whether or not any feed failed or was skipped.
            settings.edit().putLong(
                "launcher.last_feeds_sync_time",
                System.currentTimeMillis()
            ).apply()
        }

        // Success is returned even when sync is off or feeds failed, so WorkManager never retries
        // this run and the next period runs it again.
        return Result.success()
    }

    companion object {

        fun getSyncFrequency(settings: PreferenceStore): Int {
            // This is the same hour count that doWork uses, so the schedule interval matches the
            // staleness window.
            return settings.preferences.getString("pref_sync_frequency", "2")!!.toInt()
        }

        fun schedulePeriodicSync(context: Context) {
            Timber.d("schedulePeriodicSync: ")
            try {
                val workQuery = WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWorkLiveData("SYNC_FEEDS")
                // LiveData requires observeForever to be called on the main thread; if anything
                // here throws, the catch schedules directly.
                workQuery.observeForever(object : Observer<List<WorkInfo>> {
                    override fun onChanged(workInfos: List<WorkInfo>?) {
                        // Removing the observer on the first callback turns this into a one-shot
                        // query.
                        workQuery.removeObserver(this)
                        // Any returned entry, whatever its state, counts as already scheduled.
                        if (workInfos == null || workInfos.isEmpty()) {
                            schedulePeriodicSyncInternal(context)
                        } else {
                            Timber.d("schedulePeriodicSync: work already scheduled")
                        }
                    }
                })
            } catch (e: Exception) {
                Timber.e("schedulePeriodicSync: error querying existing work, %s", e.message)
                schedulePeriodicSyncInternal(context)
            }

        }

        fun schedulePeriodicSyncInternal(context: Context) {
            Timber.d("schedulePeriodicSyncInternal: ")
            try {
                val workManager = WorkManager.getInstance(context)
                // Cancelling first means that turning pref_sync off removes the existing job
                // without enqueuing a new one.
                workManager.cancelUniqueWork("SYNC_FEEDS")
                val settings = PreferenceStore.getInstance(context)

                if (settings.preferences.getBoolean("pref_sync", true)) {

                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresStorageNotLow(false)
                        .setRequiresBatteryNotLow(true)
                        .setRequiresCharging(false)

                    // setRequiresDeviceIdle exists only from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        constraints.setRequiresDeviceIdle(false)
                    }

                    // The job repeats every pref_sync_frequency hours with a 10-minute flex
                    // window, so each run may start in the last 10 minutes of its period.
                    val feedSyncRequest = PeriodicWorkRequestBuilder<FeedsSyncWorker>(
                        getSyncFrequency(settings).toLong(), TimeUnit.HOURS,
                        10, TimeUnit.MINUTES
                    )
                        .setConstraints(constraints.build())
                        .build()

                    // REPLACE swaps out any SYNC_FEEDS work that is still registered.
                    workManager.enqueueUniquePeriodicWork(
                        "SYNC_FEEDS",
                        ExistingPeriodicWorkPolicy.REPLACE,
                        feedSyncRequest
                    )
                }

            } catch (e: Exception) {
                Timber.e(
                    "schedulePeriodicSyncInternal: error enqueuing periodic work, %s",
                    e.message
                )
            }

        }
    }
}
