/*
 * Shows one article in reader form. It reads a FeedEntry and a ReaderModeResult from the intent
 * and fills the toolbar, title, author, linked source line, HTML body and header image. It then
 * lists related articles from FeedArticleViewModel, with native ads placed among them. Both extras
 * are required: if either is missing, onCreate finishes before any layout is set. The share menu
 * item shows a progress dialog and waits for one result from ShareViewModel. It then opens a share
 * chooser and logs the link's domain.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.ads.listener.AdLoadedListener
import app.analytics.Analytics
import core.app.main.ads.NativeAdHelper
import app.main.core.dialog.ProgressDialogFragment
import app.main.news.reader.R
import app.main.news.reader.ads.AdConfig
import app.main.news.reader.extensions.doOnGlobalLayout
import app.feed.adapter.FeedAdapter
import app.feed.adapter.RelatedArticlesAdapter
import app.feed.adapter.item.ArticleAdapterItem
import app.feed.adapter.item.FeedEntryItem
import app.main.news.reader.image.ImageUrlResolver
import app.feed.menu.FeedMenuSheet
import app.resources.ui.BaseActivity
import app.main.news.reader.ui.ShareViewModel
import app.util.AppUtils
import com.utils.extensions.glide
import app.shared.android.ui.view.ext.setHtml
import com.mopub.nativeads.MoPubNativeAdPositioning
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.util.ReaderModeResult
import com.belmerix.news.lib.view.BrowserBar
import com.belmerix.utilities.ads.view.HubAdView
import timber.log.Timber

class ReaderModeActivity : BaseActivity(), FeedAdapter.ItemClickListener {
    private val articleViewModel: FeedArticleViewModel by viewModels()
    private val shareViewModel: ShareViewModel by viewModels()

    /**
     * Set from the "feed_entry" extra in onCreate. It is read later by the toolbar click, the icon
     * load and setSelectedEntry.
     */
    lateinit var mFeedEntry: FeedEntry
    private lateinit var mReaderModeResult: ReaderModeResult

    /**
     * Replaced on every relatedEntries emission. nativeAdapter wraps this adapter and is what the
     * RecyclerView actually shows.
     */
    var feedAdapter: RelatedArticlesAdapter? = null
    var nativeAdapter: MoPubRecyclerAdapter? = null
    lateinit var mFeedRecycler: RecyclerView
    /**
     * Non-null only while a share is pending. It is cleared when the share result arrives.
     */
    var progressDialog: ProgressDialogFragment? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The return exits onCreate right after finish, so setContentView and the lateinit reads
        // below never run without both extras.
        intent?.getParcelableExtra<FeedEntry?>("feed_entry")?.let {
            mFeedEntry = it
        } ?: run {
            Timber.d("onCreate: must provide feed entry as intent extra")
            finish()
            return
        }
        intent?.getParcelableExtra<ReaderModeResult?>("reader_mode_result")?.let {
            mReaderModeResult = it
        } ?: run {
            Timber.d("onCreate: must provide reader mode result as intent extra")
            finish()
            return
        }

        setContentView(R.layout.activity_reader_mode)
        setToolbar(findViewById(R.id.toolbar))

        // pressing the toolbar or its icon opens the feed menu dialog
        val shareClick: View.OnClickListener = View.OnClickListener {
            FeedMenuSheet.newInstance(mFeedEntry, FeedMenuSheet.DefaultListener(this))
                .show(supportFragmentManager, "feed_menu_dialog")
        }
        findViewById<BrowserBar>(R.id.toolbar).apply {
            setOnClickListener(shareClick)
            iconView.setOnClickListener(shareClick)
            setOnCloseListener {
                onBackPressedDispatcher.onBackPressed()
            }

            // title, subtitle, scheme and icon are set once the toolbar has been laid out
            doOnGlobalLayout {
                setTitle(mReaderModeResult.title)
                setSubtitle(mReaderModeResult.source)
                val uri = Uri.parse(mReaderModeResult.location)
                setScheme(uri.scheme)

                // The placeholder shows while loading. The launcher icon is used when the resolved
                // URL is null (fallback) or the load fails (error).
                glide().load(ImageUrlResolver.resolve(mFeedEntry.imageUrl))
                    .placeholder(R.drawable.ic_placeholder_loading)
                    .fallback(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                    .into(iconView)
            }
        }

        findViewById<TextView>(R.id.title).text = mReaderModeResult.title

        findViewById<TextView>(R.id.author).apply {
            // Elvis binds tighter than the comparison, so a null author counts as length 0. A null
            // or empty author hides the view.
            if (mReaderModeResult.author?.length ?: 0 > 0) {
                text = mReaderModeResult.author
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // links in the source line and the article body are opened with ACTION_VIEW
        findViewById<TextView>(R.id.source).apply {
            val anchor = "<a href=\"${mReaderModeResult.location }\">"
            setHtml(anchor + mReaderModeResult.source + "</a>") { url ->
                openLink(url)
            }
            // Without LinkMovementMethod, taps on the anchors would not reach the links.
            movementMethod = LinkMovementMethod.getInstance()
        }

        findViewById<TextView>(R.id.body).apply {
            setHtml(mReaderModeResult.content) { url ->
                openLink(url)
            }
            movementMethod = LinkMovementMethod.getInstance()
        }

        // A null image URL hides the ImageView, so it leaves no empty space.
        mReaderModeResult.imageUrl?.let {
            glide().asDrawable().load(it)
                .into(findViewById<ImageView>(R.id.image))
        } ?: run {
            findViewById<View>(R.id.image).visibility = View.GONE
        }

        mFeedRecycler = findViewById(R.id.recycler_view)
        mFeedRecycler.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))

        // Runs once per emission, building a fresh related-articles adapter and ad wrapper each
        // time.
        articleViewModel.relatedEntries.observe(this, { entries: List<FeedEntry?> ->
            val relatedAdapter = RelatedArticlesAdapter(this, this).apply {
                val items: MutableList<ArticleAdapterItem> = ArrayList()
                for (relatedEntry in entries) {
                    // Hidden entries are skipped. A null element in the list throws here because
                    // of the !! operator.
                    if (!relatedEntry!!.hidden) {
                        // The view type is 0 for entries without a thumbnail URL and 1 for those
                        // with one.
                        items.add(FeedEntryItem(if (relatedEntry.thumbnailUrl.isNullOrEmpty()) 0 else 1, relatedEntry))
                    }
                }
                val count = items.count()
                // The header goes in only when at least one entry is visible. For example, 3
                // visible entries give 4 items with the header at index 0. With none visible, the
                // adapter's items are left unset and no refresh is sent.
                if (count > 0) {
                    items.add(0, RelatedArticlesAdapter.HeaderItem(getString(R.string.section_title_related_articles)))
                    this.items = items
                    notifyDataSetChanged()
                }
            }
            feedAdapter = relatedAdapter
            val nativeAdUnit = getString(R.string.native_banner_reader_mode)
            // The first ad sits at adapter position 2, after the header and the first article.
            // Repeating positions come from AdConfig, based on the small article layout.
            val positioning = MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(2)
                .enableRepeatingPositions(AdConfig.repeatingPositions(this, R.layout.ra_article_small_item))
            val renderers = AdConfig.renderers()
            // This wrapper combines articles and ads into one position space. It is set as the
            // RecyclerView adapter below, not relatedAdapter itself.
            val adapter = AppUtils.createMoPubRecyclerAdapter(this, relatedAdapter, positioning, *renderers)
            adapter.setAdLoadedListener(AdLoadedListener(adapter, "reader_mode", Analytics.getInstance(this)))
            NativeAdHelper.loadAds(this, adapter, nativeAdUnit, true)
            nativeAdapter = adapter
            mFeedRecycler.adapter = adapter

            // The banner view is optional in the layout. When present, it is loaded again on every
            // emission.
            findViewById<HubAdView?>(R.id.ad_view)?.let {
                it.adListener = adListener
                it.load()
            }
        })

        // Hands the opened entry to the view model after the relatedEntries observer is in place.
        articleViewModel.setSelectedEntry(mFeedEntry)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_reader_mode, menu)
        return true
    }

    public override fun onDestroy() {
        Timber.d("onDestroy: ")
        // Frees the native ad wrapper before the base class tears down.
        nativeAdapter?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.item_share -> {
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.loading)).also {
                    it.show(supportFragmentManager, "progress")
                }
                with(shareViewModel.shareResult) {
                    // The observer removes itself after its first value, so each share tap handles
                    // exactly one result. An empty URL only dismisses the dialog.
                    observe(this@ReaderModeActivity) { url ->
                        progressDialog?.dismiss()
                        progressDialog = null
                        if (url.isNotEmpty()) {
                            Timber.d("doShareArticle: url = [$url]")
                            // The query-less URI is used only to find the domain. The shared
                            // message keeps the full URL.
                            val shareUrl = Uri.parse(url).buildUpon().clearQuery().build()
                            val message = getString(R.string.shared_from_news_article, url)
                            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, message)
                            startActivity(Intent.createChooser(share, getString(R.string.share_with)))

                            // Uses the URI authority when there is one. Otherwise it cuts
                            // everything up to "://" and then stops at the first "/". For example,
                            // "example.com/a?b" has no "://", so it starts at 0 and gives
                            // "example.com".
                            val domain = if (null != shareUrl.authority) shareUrl.authority
                            else url.substring(url.indexOf("://").let { idx ->
                                if (idx == -1) 0 else idx + 3
                            }).run {
                                substring(0, indexOf("/").let { idx ->
                                    if (idx == -1) length else idx
                                })
                            }
                            logEvent("article_shared", hashMapOf("key" to "$domain"))
                        }
                        removeObservers(this@ReaderModeActivity)
                    }
                }
                // Called after the observer is attached, so the result cannot arrive unobserved.
                shareViewModel.share(mReaderModeResult.title, mReaderModeResult.location,
                    mReaderModeResult.imageUrl, mReaderModeResult.source, mReaderModeResult.author)
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    public override fun onPause() {
        Timber.d("onPause: ")
        // Dismisses the pending progress dialog when the activity pauses. The reference stays set,
        // so a later share result calls dismiss on it again.
        progressDialog?.dismiss()
        super.onPause()
    }

    override fun getScreenName() = "reader_mode"

    /**
     * Opens the selected related article in `FeedArticleActivity` and closes
     * this activity.
     */
    override fun onItemClick(view: View, entry: FeedEntry, position: Int) {
        // NEW_TASK with CLEAR_TASK makes the new article screen the only activity in its task, so
        // back does not return here.
        startActivity(Intent(this, FeedArticleActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("feed_entry", entry))
        finish()
    }

    private fun openLink(url: String) {
        Timber.d("onLinkClicked: url = [$url]")
        try {
            // Any failure to start a viewer, such as no app handling the URL, is swallowed. The
            // tap then simply does nothing.
            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
        } catch (ignore: java.lang.Exception) {
        }
    }
}
