/*
 * Shows search results for a query as a feed list. The query comes from saved state or the
 * launching intent, is turned into a search URL wrapped in a UserRssFeed, and is fetched through
 * FeedRepository. Each response is parsed into entries, wrapped by wrapEntries and handed to
 * FeedAdapter. When SearchHost gives a non-empty ad unit id, a MoPubRecyclerAdapter wraps that
 * adapter, and ads load only once the MoPub SDK reports that initialization has finished through
 * AdsInitListener. The query is kept across recreation under the "query" key.
 */
package com.belmerix.news.lib.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.news.feed.lib.R
import app.feed.adapter.FeedAdapter
import app.feed.adapter.item.FeedEntryItem
import app.common.news.lib.ads.renderer.AdmobRenderer
import app.common.news.lib.ads.renderer.FacebookRenderer
import app.common.news.lib.ads.renderer.MopubLargeRenderer
import app.common.news.lib.ads.renderer.MopubRenderer
import app.resources.ui.BaseActivity
import app.common.news.lib.base.ContentSource
import app.resources.activity.FeedHost
import com.belmerix.common.view.FeedItemDecoration
import app.resources.data.FeedRepository
import app.resources.feed.FeedNavigator
import app.resources.feed.FeedParser
import app.ads.listener.AdLoadedListener
import app.util.AppUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.MoPubNativeAdPositioning
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.belmerix.news.lib.model.DefaultRssFeed
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed
import com.belmerix.news.lib.model.UserRssFeed
import timber.log.Timber

class SearchRssFeedActivity : BaseActivity() {

    /**
     * Read and written under the "query" bundle key; null or empty makes onCreate finish the
     * activity.
     */
    var searchQuery: String? = null
    var feed: RssFeed? = null
    lateinit var host: FeedHost
    var entryAdapter: FeedAdapter? = null
    var adRecyclerAdapter: MoPubRecyclerAdapter? = null
    val searchHost = SearchHost()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked first, so a recreated activity keeps its own query rather than
        // the intent's.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("query")
        } else if (intent != null) {
            searchQuery = intent.getStringExtra("query")
        }
        // Returns before setContentView, so the activity closes with only a toast and no views are
        // set up.
        if (TextUtils.isEmpty(searchQuery)) {
            Timber.e("onCreate: invalid search query")
            Toast.makeText(this, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val url = FeedNavigator.buildSearchUrl(this, searchQuery!!)
        // A UserRssFeed rather than a DefaultRssFeed, so the type 2 branch in wrapEntries can
        // apply on this screen.
        feed = UserRssFeed(0L, searchQuery!!, url, "", 1)
        // The content source returned here decides below whether the ad path is taken.
        host = object : FeedHost(this) {
            override fun getContentSource(): ContentSource? {
                return searchHost;
            }
        }
        host.setOnItemClickListener(object : FeedAdapter.ItemClickListener {
            override fun onItemClick(view: View, entry: FeedEntry, pos: Int) {
                // Marks the entry read and redraws its row before opening the article.
                entry.read = true
                entryAdapter?.notifyItemChanged(pos)
                FeedArticleActivity.start(this@SearchRssFeedActivity, entry)
            }
        })
        //  first initialize the original (non-ad) adapter, in case we can't load the native ads
        entryAdapter = FeedAdapter(this, null, host, host)
        //  if we have ad source, initialize an MoPubRecyclerAdapter that decorates the original adapter
        val ads = host.getContentSource()
        // Ads are set up only when the ad unit string resource is non-empty; otherwise the first
        // adapter is used as built.
        if (ads?.getAdUnitId()?.isNotEmpty() == true) {
            // Replaces the adapter built above, passing host in the second slot where the no-ad
            // path passes null.
            entryAdapter = FeedAdapter(this, host, host, host)
            val adSource = host.getContentSource()!!
            val adUnitId = adSource.getAdUnitId()
            // MoPub client positioning puts ads at positions 3 and 8, then repeats every 4 after
            // the last fixed one: 12, 16 and so on.
            val moPubAdPositioning = MoPubNativeAdPositioning
                    .MoPubClientPositioning()
                    .addFixedPosition(3)
                    .addFixedPosition(8)
                    .enableRepeatingPositions(4)
            // MoPub picks, for each loaded ad, the first of these renderers that supports it.
            val moPubAdRenderers = arrayOf<MoPubAdRenderer<*>>(
                    AdmobRenderer(R.layout.cc_native_ad_lg_admob),
                    FacebookRenderer(R.layout.cc_native_ad_lg_facebook),
                    MopubRenderer(R.layout.cc_native_ad_lg_mopub),
                    MopubLargeRenderer(R.layout.cc_native_ad_lg_mopub))
            adRecyclerAdapter = AppUtils.createMoPubRecyclerAdapter(this, entryAdapter!!, moPubAdPositioning, *moPubAdRenderers)
            // Reports ad loads under the SearchHost screen name.
            adRecyclerAdapter?.setAdLoadedListener(AdLoadedListener(adRecyclerAdapter!!, adSource.getScreenName(), analytics))
            val sdkConfiguration = SdkConfiguration.Builder(adUnitId)
                    .withLogLevel(if (AppUtils.isDebuggable(this)) MoPubLog.LogLevel.DEBUG else MoPubLog.LogLevel.NONE)
                    .build()
            // adRecyclerAdapter must already be set at this point, since AdsInitListener
            // dereferences it with !!.
            MoPub.initializeSdk(this, sdkConfiguration, AdsInitListener(adUnitId, this))
        }

        setContentView(R.layout.activity_search_rss_feed)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Title and subtitle are set 100 ms later through a post on the toolbar view.
        findViewById<View>(R.id.toolbar).postDelayed({
            supportActionBar?.title = getString(R.string.search)
            supportActionBar?.subtitle = searchQuery
        }, 100)

        val rv = findViewById<RecyclerView>(R.id.recycler_view)
        rv.addItemDecoration(FeedItemDecoration(this))
        // The ad wrapper is shown when it exists; otherwise the plain entry adapter.
        rv.setAdapter(adRecyclerAdapter ?: entryAdapter)

        val progressBar = findViewById<View>(R.id.progress_bar)
        progressBar?.visibility = View.VISIBLE
        // The observation is bound to this activity's lifecycle; the progress bar hides on every
        // response, including failures.
        FeedRepository.getInstance().loadFeed(feed!!.url!!).observe(this, Observer { response ->
            progressBar?.visibility = View.GONE
            try {
                // A null body yields an empty list; use closes the stream after parsing.
                val entries = response.body?.byteStream()?.use { FeedParser.parse(this@SearchRssFeedActivity, it, -1L) } ?: emptyList()
                // Items always go to the inner entry adapter; when present, the MoPub wrapper
                // wraps this same adapter.
                entryAdapter!!.items = wrapEntries(this@SearchRssFeedActivity, entries)
                entryAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                Timber.e("onCreate: error loading feed entries, ${e.message}")
                Toast.makeText(this, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when no ads were set up, so nothing is released then.
        adRecyclerAdapter?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar Up button acts exactly like the back button.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same key that onCreate reads first on recreation.
        outState.putString("query", searchQuery)
    }

    override fun getAnalyticsScreenName(): String {
        return "news_search"
    }

    /**
     * Supplies this screen's ad configuration: a screen name that matches getAnalyticsScreenName,
     * the ad unit from a string resource and no secondary unit.
     */
    inner class SearchHost : ContentSource {
        override fun getScreenName(): String {
            return "news_search"
        }

        override fun getAdUnitId(): String {
            return getString(R.string.native_news_search)
        }

        override fun getSecondaryAdUnitId(): String? {
            return null
        }
    }

    private class AdsInitListener(private val adUnitId: String?,
                                  private val activity: SearchRssFeedActivity) : SdkInitializationListener {

        /**
         * Runs after MoPub initialization; under Firebase Test Lab the adapter loads no ads, so
         * only feed entries are shown.
         */
        override fun onInitializationFinished() {
            val contentResolver = activity.contentResolver
            val moPubRecyclerAdapter = activity.adRecyclerAdapter!!
            if (contentResolver != null && AppUtils.isFirebaseTestLab(contentResolver)) {
                Timber.d("loadAd: in FirebaseTestLab, not showing ads")
            } else {
                moPubRecyclerAdapter.loadAds(adUnitId!!)
            }
        }
    }

    companion object {

        // Entries without an image use view type 0; for non-default feeds every third entry after the fourth uses type 2
        fun wrapEntries(activity: SearchRssFeedActivity, entries: List<FeedEntry>): List<FeedEntryItem> {
            val listItems = ArrayList<FeedEntryItem>()
            val entryCount = entries.size
            // Example with seven entries, all with images: indexes 0 to 5 get type 1 and index 6
            // gets type 2 (index 3 fails i > 3). If index 6 had no image, it would get type 0
            // instead.
            for (i in 0 until entryCount) {
                val entry = entries[i]
                if (TextUtils.isEmpty(entry.imageUrl)) {
                    listItems.add(FeedEntryItem(0, entry))
                } else if (activity.feed !is DefaultRssFeed && i > 3 && i % 3 == 0) {
                    listItems.add(FeedEntryItem(2, entry))
                } else {
                    listItems.add(FeedEntryItem(1, entry))
                }
            }
            return listItems
        }
    }
}
