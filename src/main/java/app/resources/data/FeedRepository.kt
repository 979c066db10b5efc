/*
 * Serves feed responses and entries to the screens as LiveData, doing the network and database
 * work off the main thread and posting one value per call. loadFeed hands back OkHttp's raw
 * response. getFeedEntries goes through readEntries, which prefers the article database's stored
 * entries and otherwise fetches, parses with FeedParser and stores. Constructing a repository
 * publishes it as the process-wide instance that getInstance returns.
 */
package app.resources.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.Analytics
import app.common.data.resource.Resource
import app.common.data.resource.Status
import app.resources.feed.FeedNavigator
import app.resources.feed.FeedParser
import app.util.AppUtils
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/** Feeds for the screens: fetched over the shared HTTP client, stored entries read from the feed database. */
class FeedRepository(private val context: Context, private val analytics: Analytics?, private val articleDao: ArticleDao,
                     private val feedDao: FeedDao) {
    init {
        // The last repository constructed wins; getInstance throws a NullPointerException before
        // any has been made.
        instance = this
    }

    /** The response for a feed URL (its placeholders filled); null when the request fails. */
    fun loadFeed(url: String): LiveData<Response> {
        val data = MutableLiveData<Response>()
        AppUtils.newCall(FeedNavigator.createRequest(context, url)).enqueue(object : Callback {
            // OkHttp calls back on its own thread, so values are posted rather than set.
            override fun onResponse(call: Call, response: Response) = data.postValue(response)

            override fun onFailure(call: Call, e: IOException) {
                Timber.e("loadFeed: %s", e.message)
                data.postValue(null)
            }
        })
        return data
    }

    /**
     * The newest stored entries of a feed. A feed with none stored, or with refresh set, is fetched
     * first and its entries stored; a feed that is not in the database is only fetched.
     */
    fun getFeedEntries(feed: RssFeed?, refresh: Boolean): LiveData<Resource<List<FeedEntry>>> {
        val data = MutableLiveData<Resource<List<FeedEntry>>>()
        Schedulers.io().scheduleDirect {
            data.postValue(try {
                // A null feed fails here inside the try and so yields an ERROR resource, as does
                // any network or parse failure.
                Resource(Status.SUCCESS, readEntries(feed!!, refresh))
            } catch (e: Exception) {
                Timber.e("getFeedEntries: %s", e.message)
                Resource(Status.ERROR, null)
            })
        }
        return data
    }

    private fun readEntries(feed: RssFeed, refresh: Boolean): List<FeedEntry> {
        // Feeds without a positive id have no stored rows, and their fetched entries are never
        // written.
        val stored = if (feed.id > 0) articleDao.getEntriesSince(longArrayOf(feed.id), 0, 100) else emptyList()
        if (!refresh && stored.isNotEmpty()) return stored
        val response = AppUtils.newCall(FeedNavigator.createRequest(context, feed.url)).execute()
        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
        val entries = response.body!!.byteStream().use { FeedParser.parseEntries(context, it, feed.id) }
        if (feed.id <= 0) return entries
        articleDao.insert(*entries.toTypedArray())
        // Reads back from the database, so the caller gets the stored rows rather than the parsed
        // objects.
        return articleDao.getEntriesSince(longArrayOf(feed.id), 0, 100)
    }

    companion object {
        @Volatile
        private var instance: FeedRepository? = null

        /** The repository that the app's graph made last. */
        @JvmStatic
        fun getInstance(): FeedRepository = instance!!
    }
}
