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
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belmerix.common.feed.FeedRefreshable
import com.belmerix.common.view.FeedItemDecoration
import com.belmerix.news.lib.R
import app.feed.adapter.FeedAdapter
import com.belmerix.news.lib.feed.FeedHost
import d.n.a.a.d.i.k_2
import z.a.a.d_5

/**
 * The view is its own LifecycleOwner. The annotated observer methods copy the events of an
 * observed owner into lifecycleRegistry.
 */
class FeedContainerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), SharedPreferences.OnSharedPreferenceChangeListener, LifecycleOwner, LifecycleObserver, FeedRefreshable {

    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle() : Lifecycle {
        return lifecycleRegistry;
    }

    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadFeedEntries(this@FeedContainerView)
        }
    }

    private var host : FeedHost? = null
    private var adapter: FeedAdapter? = null

    private var autoRefresh: Boolean = true

    private val swipeRefreshLayout: SwipeRefreshLayout
    private val recyclerView: RecyclerView
    private val progressBar: ProgressBar
    private val permissionLayout: LocationPermissionRequestLayout
    private val emptyLayout: ViewGroup

    init {
        FrameLayout.inflate(context, R.layout.view_feed_container, this)

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeColors(k_2.b0(context))
        // The pending load is removed before reposting, so repeated refresh gestures give a single
        // load 250 ms after the last one.
        swipeRefreshLayout.setOnRefreshListener {
            removeCallbacks(refreshRunnable)
            postDelayed(refreshRunnable, 250L)
        }

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.addItemDecoration(FeedItemDecoration(k_2.O(16)))

        progressBar = findViewById(R.id.progress_bar)
        progressBar.setVisibility(View.VISIBLE)

        permissionLayout = findViewById(R.id.permission_layout)
        // host is read at click time, so taps before setHost do nothing.
        permissionLayout.setOnClickListener {
            // The permission result comes back tagged with request code 0x03f6, which is how it is
            // told apart from other requests.
            host?.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0x03f6)
        }

        emptyLayout = findViewById(R.id.empty_layout)
    }

    companion object {
        /**
         * Kept in the companion, so the view is passed in explicitly. refreshRunnable supplies
         * this@FeedContainerView.
         */
        private fun loadFeedEntries(view: FeedContainerView) {
            d_5.a("loadFeedEntries: feed = [null]")
        }
    }

    override fun onFeedHide() {
        d_5.a("onHide: ")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        d_5.a("onCreate: %s", null)
        lifecycleRegistry.f(Lifecycle.State.CREATED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        d_5.a("onDestroy: %s", null)
        lifecycleRegistry.f(Lifecycle.State.DESTROYED);
    }

    /**
     * Pause drops the state to STARTED and stop drops it to CREATED, matching the states the
     * lifecycle holds after those events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        d_5.a("onPause: %s", null)
        lifecycleRegistry.f(Lifecycle.State.STARTED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        d_5.a("onResume: %s", null)
        lifecycleRegistry.f(Lifecycle.State.RESUMED);
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        d_5.a("onSharedPreferenceChanged: key = [$key]")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        d_5.a("onStart: %s", null)
        lifecycleRegistry.f(Lifecycle.State.STARTED)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        d_5.a("onStop: %s", null)
        lifecycleRegistry.f(Lifecycle.State.CREATED)
    }

    /**
     * Each call builds a new adapter and replaces the old one. The host serves as the source and
     * in three further roles.
     */
    fun setHost(host: FeedHost) {
        this.host = host
        adapter = FeedAdapter(host.adapterSource(), host, host, host)
        recyclerView.setAdapter(adapter)
    }
}
