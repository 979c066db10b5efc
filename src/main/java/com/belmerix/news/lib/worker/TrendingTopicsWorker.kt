/*
 * Downloads a JSON list of trending topics over HTTP at regular intervals and mirrors it into the
 * local feed table as trending-type feeds. The companion's enqueue schedules the worker as unique
 * periodic work that needs a connected network. Each run picks an endpoint and maps every topic to
 * a TrendingRssFeed, using a localized name when one exists. It then inserts those feeds, deletes
 * trending feeds not among the inserted ones and prunes orphaned articles. Finally it stores the
 * sync time in preferences.
 */
package com.belmerix.news.lib.worker

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.launcher.prefs.PreferenceStore
import app.resources.data.ArticleDao
import app.resources.data.FeedDao
import app.resources.feed.FeedNavigator
import app.util.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.lib.model.RssFeed
import com.belmerix.news.lib.model.TrendingRssFeed
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import timber.log.Timber
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class TrendingTopicsWorker(
    appContext: Context,
    params: WorkerParameters,
    private val rssFeedDao: FeedDao,
    private val feedEntryDao: ArticleDao
) : RxWorker(appContext, params) {

    companion object {
        fun enqueue(context: Context) {
            try {
                // Only network connectivity is required; battery, storage and charging are
                // explicitly left unrestricted so the sync can run on most devices.
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresStorageNotLow(false)
                    .setRequiresCharging(false)

                // The device-idle setter is guarded to API 23 and up, so older devices build the
                // constraints without it.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    constraints.setRequiresDeviceIdle(false)
                }

                val request = PeriodicWorkRequest.Builder(
                    TrendingTopicsWorker::class.java, 4, TimeUnit.HOURS)
                    .setConstraints(constraints.build())
                    .build()

                // The unique name ties cancel and enqueue together, so at most one trending-topics
                // schedule exists, repeating every four hours.
                WorkManager.getInstance(context.applicationContext).cancelUniqueWork("TrendingTopics")
                WorkManager.getInstance(context.applicationContext)
                    .enqueueUniquePeriodicWork("TrendingTopics", ExistingPeriodicWorkPolicy.REPLACE, request)
            } catch (e: Exception) {
                Timber.e("enqueue: error enqueuing trending topics work, ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(RuntimeException("work manager : trending topics", e))
            }
        }

        /**
         * Lives in the companion, so it takes the worker to reach its private DAO; removes every
         * feed of the trending type when a response lists no topics.
         */
        private fun deleteAll(worker: TrendingTopicsWorker) {
            Timber.d("deleteAll: deleted %s trending topics", worker.rssFeedDao.deleteByType(RssFeed.TYPE_TRENDING))
        }
    }

    interface TrendingTopicsApi {
        @GET("/launcher.store/news/trending_topics_dev.json")
        fun fetchDevTopics(): Single<TrendingTopicsResponse>

        @GET("/launcher.store/news/trending_topics.json")
        fun get(): Single<TrendingTopicsResponse>
    }

    private val api: TrendingTopicsApi = Retrofit.Builder()
        .baseUrl("https://s3.amazonaws.com")
        .client(HttpClientInitializer.getInstance())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(TrendingTopicsApi::class.java)

    /**
     * Captured once per worker instance, so every topic in a run is localized against the same
     * language.
     */
    private val locale: Locale = Locale.getDefault()

    override fun createWork(): Single<Result> {
        Timber.d("createWork: ")
        // Dev mode selects the separate dev JSON path; request errors are replaced by a default
        // response, so the Single itself does not fail and the outcome is decided in map.
        return (if (AppUtils.isDevMode(applicationContext)) api.fetchDevTopics() else api.get())
            .onErrorReturnItem(TrendingTopicsResponse())
            .map { response ->
                Timber.d("createWork: trending topics = [%s]", response)
                // A response without lastModified yields Failure before any database write or
                // timestamp update.
                val result: Result = if (response.lastModified == null) {
                    Result.Failure()
                } else {
                    val trendingTopics = response.trendingTopics
                    if (!trendingTopics.isNullOrEmpty()) {
                        val feeds = ArrayList<TrendingRssFeed>(trendingTopics.size)
                        val ids = ArrayList<String>(trendingTopics.size)
                        for (topic in trendingTopics) {
                            // A translation applies only when the default language is non-empty
                            // and the map has a non-empty entry for it; with language "de" and
                            // translations {"de": "Wetter"}, both the shown name and the query
                            // become "Wetter", keeping the search in step with the label.
                            if ("" != locale.language && topic.translations != null && !TextUtils.isEmpty(topic.translations!![locale.language])) {
                                topic.displayName = topic.translations!![locale.language]
                                topic.query = topic.translations!![locale.language]
                            }
                            feeds.add(
                                TrendingRssFeed(
                                    0L,
                                    topic.displayName,
                                    FeedNavigator.resolve(applicationContext, topic.query!!),
                                    "${topic.faIconName}:${topic.faIconColor}",
                                    topic.widget
                                )
                            )
                            ids.add(topic.displayName!!)
                        }
                        val inserted = rssFeedDao.insertAll(feeds)
                        Timber.d("insert: inserted %d trending topics", inserted.size)
                        // The rows returned by insertAll are passed as the set to keep, so
                        // trending feeds outside this run's insert are removed.
                        Timber.d("insert: deleted %d trending topics", rssFeedDao.deleteNotIn(inserted, RssFeed.TYPE_TRENDING))
                    } else {
                        deleteAll(this)
                    }
                    // Runs on both branches, after feeds were replaced or cleared, so articles
                    // left without a feed are pruned.
                    Timber.d("createWork: deleted %d orphaned entries", feedEntryDao.deleteOrphaned())
                    // Written only on the success path, so the stored time marks the last
                    // completed sync.
                    PreferenceStore.getInstance(applicationContext)
                        .edit()
                        .putLong("launcher.last_trending_topics_sync", System.currentTimeMillis())
                        .apply()
                    Result.Success()
                }
                result
            }
    }
}
