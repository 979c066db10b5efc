/*
 * Backs a feed list shown in an activity by implementing the feed adapter's row, image and weather
 * click listeners. It also supplies the list's context, requests permissions through the activity,
 * and loads feed entries from the shared FeedRepository. A listener set with
 * setOnItemClickListener replaces the default article opening, and image taps behave exactly like
 * row taps. Subclasses override getContentSource and getFeedEntries to change where the list's
 * content comes from.
 */
package app.resources.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import app.common.data.resource.Resource
import app.common.news.lib.base.ContentSource
import app.feed.adapter.FeedAdapter
import app.resources.data.FeedDao
import app.resources.data.FeedRepository
import app.resources.data.RssFeedDao
import com.belmerix.news.lib.activity.FeedArticleActivity
import com.belmerix.news.lib.activity.WeatherDetailsActivity
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed
import net.aksingh.owmjapis.model.CurrentWeather

/**
 * Serves a feed list shown in an activity: its context, its entries, permission requests, and
 * taps on its rows (an article opens FeedArticleActivity unless a listener is set; the weather
 * card opens the weather details).
 */
open class FeedHost(private val activity: Activity) : FeedAdapter.WeatherClickListener, FeedAdapter.ItemClickListener,
    FeedAdapter.ImageClickListener {
    /**
     * Null means the default action applies, so setting it back to null restores opening the
     * article.
     */
    private var itemClickListener: FeedAdapter.ItemClickListener? = null

    /**
     * Null by default; subclasses that know their source return it.
     */
    open fun getContentSource(): ContentSource? = null

    fun adapterSource(): Context = activity

    /**
     * Results arrive through the activity's onRequestPermissionsResult with this same requestCode.
     */
    fun requestPermissions(permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)

    fun setOnItemClickListener(listener: FeedAdapter.ItemClickListener?) {
        itemClickListener = listener
    }

    /** Stored entries of the feed, fetched first when none are stored or when refresh is set. */
    open fun getFeedEntries(feed: RssFeed?, refresh: Boolean = false): LiveData<Resource<List<FeedEntry>>> =
        FeedRepository.getInstance().getFeedEntries(feed, refresh)

    /**
     * The article opens in FeedArticleActivity only when no listener has been set.
     */
    override fun onItemClick(view: View, entry: FeedEntry, position: Int) =
        itemClickListener?.onItemClick(view, entry, position) ?: FeedArticleActivity.start(activity, entry)

    override fun onImageClick(view: View, entry: FeedEntry, position: Int) = onItemClick(view, entry, position)

    /**
     * Starts the weather details screen with a plain intent that carries no extras.
     */
    override fun onWeatherClick(view: View, weather: CurrentWeather?, position: Int) =
        activity.startActivity(Intent(activity, WeatherDetailsActivity::class.java))

    /** The feed database's DAOs, as the activity graph serves them. */
    interface DaoEntryPoint {
        fun rssFeedDao(): RssFeedDao
        fun feedDao(): FeedDao
    }

    /** The database that stores news sources (the feed database). */
    interface NewsDatabase {
        fun newsSourceDao(): RssFeedDao
    }
}
