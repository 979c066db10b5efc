/*
 * Schedules the news app's background work at startup through androidx.startup, in this order:
 * trending topics, a two-hourly current-conditions job, periodic feed sync, then StartupHelper.
 * The declared dependencies make sure preference defaults and WorkManager are set up before create
 * runs. Only the current-conditions step is inside try/catch. A failure there is logged and sent
 * to Crashlytics, and the later steps still run. An exception from any other call leaves create.
 */
package com.belmerix.news.lib.app

import android.content.Context
import android.os.Build

import androidx.annotation.Keep
import androidx.startup.Initializer
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import app.resources.core.StartupHelper
import com.belmerix.launcher3.app.WorkManagerInitializer
import com.belmerix.news.lib.service.FeedsSyncWorker
import com.belmerix.news.lib.worker.CurrentConditionsWorker
import com.belmerix.news.lib.worker.TrendingTopicsWorker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

import java.util.concurrent.TimeUnit

@Keep
class NewsWorkersInitializer : Initializer<NewsWorkersInitializer> {

    override fun create(context: Context): NewsWorkersInitializer {
        TrendingTopicsWorker.enqueue(context)

        try {

            // Only a connected network is required; the charging, battery and storage checks are
            // switched off explicitly.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresCharging(false)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresStorageNotLow(false)
            // setRequiresDeviceIdle is only available from API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                constraints.setRequiresDeviceIdle(false)
            }

            val currentConditionsRequest =
                    PeriodicWorkRequest.Builder(
                            CurrentConditionsWorker::class.java,
                            2, TimeUnit.HOURS)
                            .setConstraints(constraints.build())
                            .build()

            // The existing work is cancelled and then enqueued with REPLACE. Each app start
            // therefore restarts the 2-hour period from now, and no earlier schedule under the
            // name CurrentConditions is kept.
            WorkManager.getInstance(context.applicationContext)
                    .cancelUniqueWork("CurrentConditions")
            WorkManager.getInstance(context.applicationContext)
                    .enqueueUniquePeriodicWork(
                            "CurrentConditions",
                            ExistingPeriodicWorkPolicy.REPLACE, currentConditionsRequest
                    )

        } catch (e: Exception) {
            Timber.e("enqueue: error enqueuing current conditions work, ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("work manager : current conditions", e))
        }

        FeedsSyncWorker.schedulePeriodicSync(context)

        StartupHelper.start(context)

        // Returning the instance gives androidx.startup a non-null result, so other initializers
        // can depend on this one.
        return this
    }

    /**
     * Preference defaults must exist before the workers are scheduled, and WorkManager must be
     * initialized with the app's worker factory.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> =
            listOf(NewsSettingsInitializer::class.java, WorkManagerInitializer::class.java)

}
