/*
 * A lifecycle-aware feed page that inflates a swipe-refresh list, a progress bar, a location
 * permission prompt and an empty view, then loads entries for its feed through a FeedHost. A load
 * starts on the first ON_START, on refresh(), or 250 ms after a pull to refresh, and all three run
 * loadFeedEntries, which either shows the permission prompt or swaps in a new LiveData from the
 * host. The view is its own LifecycleOwner: the lifecycle events it observes set its registry
 * state, and that state decides when the LiveData delivers to showEntries. setHost must run before
 * a load, since loads return early without a host and showEntries only fills an existing adapter.
 */
package com.belmerix.news.lib.view

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.refresh.FeedRefreshable
import com.belmerix.common.view.FeedItemDecoration
import com.belmerix.news.lib.R
import app.feed.adapter.FeedAdapter
import app.feed.adapter.item.WeatherItem
import app.launcher.prefs.PreferenceStore
import com.google.gson.Gson
import net.aksingh.owmjapis.model.CurrentWeather
import app.resources.activity.FeedHost
import app.util.AppUtils
import timber.log.Timber
import app.common.data.resource.Resource
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed

class FeedContainerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), SharedPreferences.OnSharedPreferenceChangeListener, LifecycleOwner, LifecycleObserver, FeedRefreshable {

    /**
     * It starts INITIALIZED, so the entries LiveData delivers nothing until an ON_START moves the
     * state to STARTED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle() : Lifecycle {
        return lifecycleRegistry;
    }

    /**
     * A single instance is kept so that removeCallbacks can find and cancel the copy that was
     * already posted.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadFeedEntries(this@FeedContainerView)
        }
    }

    private var host : FeedHost? = null
    private var adapter: FeedAdapter? = null
    private var entries: LiveData<Resource<List<FeedEntry>>>? = null

    /**
     * True only until the first ON_START, so later stop and start cycles keep the loaded page and
     * only refresh() or a pull loads again.
     */
    private var autoRefresh: Boolean = true

    /** The feed this page shows. */
    var feed: RssFeed? = null

    private val swipeRefreshLayout: SwipeRefreshLayout
    private val recyclerView: RecyclerView
    private val progressBar: ProgressBar
    private val permissionLayout: LocationPermissionRequestLayout
    private val emptyLayout: ViewGroup

    init {
        FrameLayout.inflate(context, R.layout.view_feed_container, this)

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeColors(AppUtils.getAccentColor(context))
        swipeRefreshLayout.setOnRefreshListener {
            // Each pull cancels the pending run first, so pulls within 250 ms of each other end in
            // one load.
            removeCallbacks(refreshRunnable)
            postDelayed(refreshRunnable, 250L)
        }

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.addItemDecoration(FeedItemDecoration(AppUtils.dpToPx(16)))

        progressBar = findViewById(R.id.progress_bar)
        // Stays visible until showEntries runs or the permission prompt hides it.
        progressBar.setVisibility(View.VISIBLE)

        permissionLayout = findViewById(R.id.permission_layout)
        // Only the host gets the permission result, and nothing in this view reloads when the
        // permission is granted.
        permissionLayout.setOnClickListener {
            host?.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0x03f6)
        }

        emptyLayout = findViewById(R.id.empty_layout)
    }

    companion object {
        /**
         * Kept in the companion object so the posted runnable, refresh() and onStart share one
         * path; it returns silently while no host is set.
         */
        private fun loadFeedEntries(view: FeedContainerView) {
            Timber.d("loadFeedEntries: feed = [%s]", view.feed?.name)
            val host = view.host ?: return
            // The local feed asks for the location permission first.
            val askPermission = view.feed?.type == RssFeed.TYPE_LOCAL &&
                !AppUtils.hasPermission(view.context, Manifest.permission.ACCESS_FINE_LOCATION)
            // The prompt is hidden again on any load that does not need the permission.
            view.permissionLayout.visibility = if (askPermission) View.VISIBLE else View.GONE
            if (askPermission) {
                view.progressBar.visibility = View.GONE
                view.swipeRefreshLayout.isRefreshing = false
                return
            }
            // A pull to refresh fetches the feed again; other loads read what is stored.
            // Only the newest load reaches the page.
            view.entries?.removeObservers(view)
            // isRefreshing is true only while a pull is in progress, so refresh() and the first
            // start pass false unless a pull is already running.
            view.entries = host.getFeedEntries(view.feed, view.swipeRefreshLayout.isRefreshing)
                .also { it.observe(view) { resource -> view.showEntries(resource) } }
        }
    }

    private fun showEntries(resource: Resource<List<FeedEntry>>) {
        // A resource with no data counts as empty, so the empty view shows and the spinner stops.
        val entries = resource.data.orEmpty()
        // The local feed's page starts with the weather card of the conditions WeatherService stored.
        val weather = PreferenceStore.getInstance(context).preferences.getString("weather.current_weather", null)
            ?.takeIf { feed?.type == RssFeed.TYPE_LOCAL }
            ?.let { WeatherItem(Gson().fromJson(it, CurrentWeather::class.java), null) }
        adapter?.let {
            // listOfNotNull gives an empty prefix without a card, otherwise the weather card
            // becomes item 0 ahead of the built entries.
            it.items = listOfNotNull(weather) + it.buildItems(entries, true)
            it.notifyDataSetChanged()
        }
        progressBar.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        // This depends only on the entries, so a page that shows just a weather card still shows
        // the empty view.
        emptyLayout.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun refresh() {
        loadFeedEntries(this)
    }

    override fun onFeedHide() {
        Timber.d("onHide: ")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Timber.d("onCreate: %s", null)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Timber.d("onDestroy: %s", null)
        // Once DESTROYED, LiveData drops every observer tied to this owner, including the current
        // entries observer.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Timber.d("onPause: %s", null)
        // Pause steps back only to STARTED, so the entries keep arriving while paused; only a
        // stop, which sets CREATED, halts delivery.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Timber.d("onResume: %s", null)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        Timber.d("onSharedPreferenceChanged: key = [$key]")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Timber.d("onStart: %s", null)
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        // The first start loads the page.
        if (autoRefresh) {
            autoRefresh = false
            loadFeedEntries(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Timber.d("onStop: %s", null)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun setHost(host: FeedHost) {
        this.host = host
        // Each call builds a new adapter, which holds none of the items shown before, so the list
        // stays empty until the next load.
        adapter = FeedAdapter(host.adapterSource(), host, host, host)
        recyclerView.setAdapter(adapter)
    }
}
