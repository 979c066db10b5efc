/*
 * Shows the entries of one RSS feed in a pull-to-refresh list, optionally wrapped in a native-ad
 * adapter. onCreate takes the feed from saved state or the intent and builds a FeedHost whose
 * content source is the inner PageInfo. When PageInfo yields a non-empty ad unit id, onCreate
 * wraps the feed adapter in a MoPub recycler adapter and starts SDK initialization, whose listener
 * later loads ads. loadFeed observes entries from the host, fills in missing image and source
 * fields, and hands them to the feed adapter. The feed is saved back on state save, and the ad
 * adapter is destroyed with the activity.
 */
package com.belmerix.news.lib.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.Analytics
import app.ads.listener.AdLoadedListener
import app.common.data.resource.Resource
import app.common.data.resource.Status
import app.common.news.lib.R
import app.feed.adapter.FeedAdapter
import app.common.news.lib.ads.renderer.AdmobRenderer
import app.common.news.lib.ads.renderer.FacebookRenderer
import app.common.news.lib.ads.renderer.MopubLargeRenderer
import app.common.news.lib.ads.renderer.MopubRenderer
import app.resources.ui.BaseActivity
import app.common.news.lib.base.ContentSource
import app.resources.activity.FeedHost
import com.belmerix.common.view.FeedItemDecoration
import app.util.AppUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.mopub.nativeads.MoPubNativeAdPositioning
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed
import timber.log.Timber

/**
 * Shows items from a single  [RssFeed].
 */
class SingleRssFeedActivity : BaseActivity() {

    /**
     * Null only until onCreate resolves it; if it is still null, onCreate finishes and returns, so
     * later code reads it with !!.
     */
    private var rssFeed: RssFeed? = null

    /**
     * Assigned in onCreate only after the feed check passes; loadFeed and the click listener
     * depend on it.
     */
    private lateinit var mHost: FeedHost
    /**
     * Internal so MoPubInitListener can call loadAds on it; stays null when no ad unit id is
     * configured.
     */
    internal var adAdapter: MoPubRecyclerAdapter? = null
    /**
     * Always the adapter that receives data; when adAdapter exists it wraps this adapter, so
     * changes made here reach the list through it.
     */
    private var entryAdapter: FeedAdapter? = null

    private val pageInfo = PageInfo()

    override fun getScreenName(): String {
        return "news_feed"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is checked first, so a recreated activity uses the feed written in
        // onSaveInstanceState.
        when {
            savedInstanceState != null -> rssFeed = savedInstanceState.getParcelable(EXTRA_RSS_FEED)
            intent != null -> rssFeed = intent.getParcelableExtra(EXTRA_RSS_FEED)
        }

        // Returning here skips all further setup, leaving mHost unassigned and no content view
        // set.
        if (rssFeed == null) {
            Timber.e("onCreate: must provide rss feed intent extra")
            Toast.makeText(this, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The host reports pageInfo as its content source, and its screen name and ad unit id
        // drive the ad setup below.
        mHost = object : FeedHost(this) {
            override fun getContentSource(): ContentSource {
                return pageInfo
            }
        }

        // A click marks the entry read, redraws only that row and opens the article screen.
        mHost.setOnItemClickListener(object : FeedAdapter.ItemClickListener {
            override fun onItemClick(v: View, entry: FeedEntry, position: Int) {
                entry.isRead = true
                entryAdapter?.notifyItemChanged(position)
                FeedArticleActivity.start(this@SingleRssFeedActivity, entry)
            }
        })

        // The plain feed adapter comes first; the ad adapter around it is built only when a non-empty ad unit id is
        // configured.
        entryAdapter = FeedAdapter(this, mHost, mHost, mHost)
        val config = mHost.getContentSource()
        config?.getAdUnitId()?.takeIf { it.isNotEmpty() }?.let { adUnitId ->
            entryAdapter = FeedAdapter(this, mHost, mHost, mHost).also { adapter ->
                val screenName = config.getScreenName()

                // The first ad goes at position 2, then another every 6 positions (2, 8, 14, ...).
                val positioning = MoPubNativeAdPositioning.MoPubClientPositioning()
                    .addFixedPosition(2)
                    .enableRepeatingPositions(6)
                // One renderer per ad network layout; the listener reports ad loads to Analytics
                // under the page's screen name.
                adAdapter = AppUtils.createMoPubRecyclerAdapter(
                    this, adapter, positioning, AdmobRenderer(R.layout.cc_native_ad_lg_admob),
                    FacebookRenderer(R.layout.cc_native_ad_lg_facebook),
                    MopubRenderer(R.layout.cc_native_ad_lg_mopub),
                    MopubLargeRenderer(R.layout.cc_native_ad_lg_mopub)
                ).also { adapter ->
                    val listener = AdLoadedListener(adapter, screenName, Analytics.getInstance(this))
                    adapter.setAdLoadedListener(listener)
                }


                // SDK logging is verbose only in debug builds.
                val args = SdkConfiguration.Builder(adUnitId)
                    .withLogLevel(
                        if (AppUtils.isDebug(this)) MoPubLog.LogLevel.DEBUG
                        else MoPubLog.LogLevel.NONE
                    ).build()
                // Initialization finishes asynchronously, and its listener reads adAdapter, which
                // is already assigned above.
                MoPub.initializeSdk(this, args, MoPubInitListener(adUnitId, this))
            }
        }

        setContentView(R.layout.activity_single_rss_feed)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Non-null here because onCreate returned earlier when no feed was found.
        supportActionBar?.title = rssFeed!!.title

        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(AppUtils.getBackgroundColor(this))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadFeed()
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(FeedItemDecoration(this))
        // The ad adapter is preferred when present, since it contains entryAdapter.
        recyclerView.adapter = adAdapter ?: entryAdapter

        loadFeed()
    }

    private fun loadFeed() {
        // When offline, no request is made; the refresh spinner is stopped so it does not keep
        // spinning.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
            return
        }

        // The returned LiveData is observed with this activity's lifecycle.
        val data = mHost.getFeedEntries(rssFeed)
        data.observe(this, object : Observer<Resource<List<FeedEntry>>> {
            override fun onChanged(rssResource: Resource<List<FeedEntry>>) {
                when (rssResource.status) {
                    Status.SUCCESS -> {
                        var entries = rssResource.data
                        // Null or empty data becomes an empty list, so the list is still rebuilt
                        // and the spinners are hidden.
                        if (entries.isNullOrEmpty()) {
                            entries = emptyList()
                        }

                        entries.forEach { entry ->
                            if (TextUtils.isEmpty(entry.imageUrl)) {
                                // A missing image URL is built from the base_image_url format with
                                // the article URL as its argument.
                                entry.imageUrl = getString(R.string.base_image_url, entry.articleUrl!!)
                            }
                            // Entries without a source take the title and URL of the feed being
                            // shown.
                            if (TextUtils.isEmpty(entry.sourceTitle)) {
                                entry.sourceTitle = rssFeed!!.title
                                entry.sourceUrl = rssFeed!!.url
                            }
                        }

                        val adapter = entryAdapter!!
                        // The whole item list is replaced on each success, not merged with earlier
                        // results.
                        adapter.items = adapter.buildItems(entries, true)
                        adapter.notifyDataSetChanged()

                        findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                    }

                    // Any load error closes the screen after the toast.
                    Status.ERROR -> {
                        Toast.makeText(this@SingleRssFeedActivity, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show()
                        finish()
                    }

                    else -> {
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad adapter's resources; it is null when ads were never set up.
        adAdapter?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreate reads first on recreation.
        outState.putParcelable(EXTRA_RSS_FEED, rssFeed)
    }

    /**
     * Content source for this screen: the screen name comes from the activity, the ad unit id from
     * a string resource, and there are no keywords.
     */
    inner class PageInfo : ContentSource {

        override fun getScreenName(): String = this@SingleRssFeedActivity.getScreenName()

        /**
         * Ads are set up in onCreate only when this string is non-empty.
         */
        override fun getAdUnitId(): String = getString(R.string.native_news_feed)

        override fun getKeywords(): String? = null
    }

    companion object {
        /**
         * The same key is used for the intent extra and for the saved-state bundle.
         */
        internal const val EXTRA_RSS_FEED = "rss_feed"
    }
}
