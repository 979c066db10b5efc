/*
 * Loads the given entry into the article view and then tells the view model which entry is
 * selected. Related entries and the reader-mode result come back through LiveData. Tapping a
 * related entry starts a new instance of this screen through start.
 */
package com.belmerix.news.lib.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.resources.ui.BaseActivity
import com.belmerix.common.adapter.OnItemClickListener
import com.belmerix.news.R
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.view.BrowserBar
import com.belmerix.news.lib.widget.FeedArticleRecyclerView

/**
 * One article (extra feed_entry): its page with the related articles below; once its reader-mode
 * article is extracted, it opens in ReaderModeActivity.
 */
class FeedArticleActivity : BaseActivity() {
    private val articleViewModel: FeedArticleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the activity finishes before any layout is inflated.
        val entry = intent.getParcelableExtra<FeedEntry>(EXTRA_FEED_ENTRY) ?: return finish()
        setContentView(R.layout.activity_feed_article)
        val browserBar = findViewById<BrowserBar>(R.id.toolbar)
        browserBar.setOnCloseListener { onBackPressedDispatcher.onBackPressed() }
        val articleView = findViewById<FeedArticleRecyclerView>(R.id.article_view)
        // The article view is given the toolbar it works with.
        articleView.browserBar = browserBar
        articleView.feedEntryClickListener = OnItemClickListener { _, item, _ -> start(this, item) }
        articleView.loadEntry(entry)
        // A null list is shown as empty.
        articleViewModel.relatedEntries.observe(this) { articleView.setRelatedArticles(it.orEmpty()) }
        // Only Success opens reader mode. Pending, PaywalledUrl and Error leave the article page
        // as it is. Each Success that is delivered starts another ReaderModeActivity, carrying the
        // same entry and the extracted content.
        articleViewModel.readerModeResult.observe(this) { result ->
            if (result is ReaderModeResult.Success) {
                startActivity(Intent(this, ReaderModeActivity::class.java).putExtra(EXTRA_FEED_ENTRY, entry)
                    .putExtra("reader_mode_result", result.readerContent))
            }
        }
        // Called after both observers are registered.
        articleViewModel.setSelectedEntry(entry)
    }

    override fun getScreenName(): String = "feed_article"

    companion object {
        private const val EXTRA_FEED_ENTRY = "feed_entry"

        @JvmStatic
        fun start(context: Context, entry: FeedEntry) =
            context.startActivity(Intent(context, FeedArticleActivity::class.java).putExtra(EXTRA_FEED_ENTRY, entry))
    }
}
