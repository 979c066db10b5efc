/*
 * Feeds come from the view model in one list. The observer splits them into the adapter's two
 * lists by type, rebuilds the pages, and then moves to the page whose id matches the intent's
 * feed. The tab strip takes page titles from pagerAdapter.feeds. A permission result with one
 * request code reloads the pages.
 */
package com.belmerix.news.lib.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.feed.FeedPagerAdapter
import app.resources.ui.BaseActivity
import com.belmerix.news.R
import com.belmerix.news.lib.model.RssFeed
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The main news screen: one page per feed, the built-in feeds with the user's and the trending
 * ones after the first; extra rss_feed opens on that feed's page.
 */
class CustomContentActivity : BaseActivity() {
    private val viewModel: CustomContentViewModel by viewModels()
    private lateinit var pagerAdapter: FeedPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_content)
        setSupportActionBar(findViewById(R.id.toolbar))
        val pager = findViewById<ViewPager2>(R.id.view_pager)
        pagerAdapter = FeedPagerAdapter(this)
        pager.adapter = pagerAdapter
        // feeds!! throws if the tab strip asks for a title before the adapter's feed list exists.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabs), pager) { tab, position -> tab.text = pagerAdapter.feeds!![position].name }.attach()
        viewModel.feeds.observe(this) { feeds ->
            pagerAdapter.localFeeds = feeds.filter { it.type == RssFeed.TYPE_DEFAULT || it.type == RssFeed.TYPE_LOCAL }
            pagerAdapter.insertedFeeds = feeds.filter { it.type == RssFeed.TYPE_USER || it.type == RssFeed.TYPE_TRENDING }
            pagerAdapter.updateFeeds()
            val feed = intent.getParcelableExtra<RssFeed>("rss_feed")
            // Without the extra, feed?.id is null, so no page matches unless a feed's id is null
            // too. page is then -1.
            val page = pagerAdapter.feeds!!.indexOfFirst { it.id == feed?.id }
            // Only on first creation: a recreated screen keeps the page the pager restored. A
            // later emission runs this check again.
            if (page >= 0 && savedInstanceState == null) pager.setCurrentItem(page, false)
        }
    }

    /** A granted location permission (asked by the local page) reloads the pages. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for request code 0x03f6 refreshes the pages, whatever grantResults holds.
        if (requestCode == 0x03f6) pagerAdapter.refresh()
    }

    override fun getScreenName(): String = "custom_content"
}
