/*
 * Shows a feed article in a WebView inside an app bar, with a list of related articles below it.
 * The private expanded flag drives the layout: while it is false, updateLayout gives the app bar a
 * fixed, computed height and shows the read-more button. Tapping that button sets the flag to
 * true, which lets the app bar wrap its content and hides the button. loadEntry collapses the view
 * again, loads the entry's URL and clears the list down to its header, and setRelatedArticles
 * fills the list afterwards. Taps on related rows reach feedEntryClickListener as FeedEntry
 * values.
 */
package com.belmerix.news.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.common.util.dpToPx
import com.common.util.getNavigationBarHeight
import com.common.util.getRequestManager
import com.common.util.getSettings
import com.google.android.material.appbar.AppBarLayout
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.belmerix.common.adapter.ItemAdapter
import com.belmerix.common.adapter.OnItemClickListener
import com.belmerix.news.lib.R
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.view.BrowserBar

@SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
class FeedArticleRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), View.OnClickListener, OnItemClickListener<Any?> {

    private val appBar: AppBarLayout
    private val webView: WebView
    private val readMoreButton: FrameLayout
    private val recyclerView: RecyclerView
    private val adapter = RelatedArticlesAdapter(context, listener = this)

    var browserBar: BrowserBar? = null
    /**
     * The setter calls updateLayout only when the value actually changes, so setting false on a
     * view that is already collapsed does no layout work; for that reason init calls updateLayout
     * itself for the starting false value.
     */
    private var expanded = false
        set(value) {
            if (field != value) {
                field = value
                updateLayout()
            }
        }
    var feedEntryClickListener: OnItemClickListener<FeedEntry>? = null
    private var moPubAdapter: MoPubRecyclerAdapter? = null

    init {
        inflate(context, R.layout.feed_article_recycler_view, this)

        appBar = findViewById(R.id.app_bar)

        webView = findViewById(R.id.web_view)
        webView.setOnTouchListener(WebViewTouchListener)
        // Renderer priority policies exist only from API 26; passing false for
        // waivedWhenNotVisible keeps the renderer at important priority even while the view is not
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false)
        }
        webView.settings.javaScriptEnabled = true
        // Force dark exists only from API 29: the night-mode preference set to true gives
        // FORCE_DARK_ON, and anything else, including a missing key, gives FORCE_DARK_AUTO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.settings.forceDark = if (getSettings(context).prefs.getBoolean(
                    "launcher.night_mode",
                    false
                )
            ) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_AUTO
        }
        webView.webViewClient = ArticleWebViewClient(webView, this, context)
        webView.webChromeClient = ArticleWebChromeClient(this, context)

        readMoreButton = findViewById(R.id.read_more_button)
        readMoreButton.setOnClickListener(this)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        updateLayout()
    }

    /**
     * The flag is reset before the load so a new article always starts collapsed; the list keeps
     * its header row because setItems always adds one.
     */
    fun loadEntry(feedEntry: FeedEntry) {
        expanded = false
        webView.loadUrl(feedEntry.url)
        adapter.setItems(emptyList())
    }

    fun updateLayout() {
        val appBarLayoutParams = appBar.layoutParams
        // While collapsed, the app bar fills the screen below the status bar and toolbar
        appBarLayoutParams.height = if (expanded) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            val screenHeight = resources.displayMetrics.heightPixels
            val actionBarHeight = dpToPx(48)
            val statusBarHeightId = context.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
            // getIdentifier returns 0 when the system dimension is not found, and then a fixed dp
            // value is used instead: 24 on API 23 and above, 25 below.
            val statusBarHeight = if (statusBarHeightId > 0) {
                context.resources.getDimensionPixelSize(statusBarHeightId)
            } else {
                dpToPx(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24 else 25)
            }
            // For example, with a screen height of 2000 px, an action bar of 126 px, a status bar
            // of 63 px and a navigation bar of 126 px, the app bar gets 2000 - 126 - 63 - 126 =
            // 1685 px.
            screenHeight - actionBarHeight - statusBarHeight - getNavigationBarHeight(context)
        }
        readMoreButton.visibility = if (expanded) View.GONE else View.VISIBLE

        TransitionManager.beginDelayedTransition(this)
    }

    /**
     * Only EntryItem rows are forwarded, with their FeedEntry unwrapped and the position passed on
     * unchanged; the header row and any other item are ignored.
     */
    override fun onItemClick(view: View, item: Any?, position: Int) {
        when (item) {
            is RelatedArticlesAdapter.EntryItem -> {
                feedEntryClickListener?.onItemClick(view, item.feedEntry, position)
            }
        }
    }

    /**
     * Only the read-more button is handled here, and once the view is expanded only loadEntry
     * collapses it again.
     */
    override fun onClick(v: View?) {
        when (v) {
            readMoreButton -> expanded = true
        }
    }

    /**
     * Read live from the WebView, so it reflects whatever page is loaded at the moment and can be
     * null before any page has loaded.
     */
    val title get() = webView.title

    val url get() = webView.url

    fun setRelatedArticles(relatedArticles: List<FeedEntry>) {
        adapter.setItems(relatedArticles)
    }

    /**
     * By default there are no banner ad presets and all ad placement values are 0; they are passed
     * straight to ItemAdapter along with the outer view as the click listener.
     */
    private class RelatedArticlesAdapter(
        private val context: Context,
        bannerAdPresets: List<Any> = emptyList(),
        firstAdPosition: Int = 0,
        adInterval: Int = 0,
        adOffset: Int = 0,
        listener: OnItemClickListener<Any?>
    ) : ItemAdapter(
        context,
        getRequestManager(context),
        bannerAdPresets,
        firstAdPosition,
        adInterval,
        adOffset,
        listener
    ) {

        override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any?, position: Int) {
            val itemHolder = holder as ItemAdapter.ItemHolder
            // Any item that is not a RowItem fails this cast; the sealed RowItem limits the when
            // to its two subclasses.
            when (val rowItem = item as RowItem) {
                is HeaderItem -> {
                    (itemHolder as HeaderHolder).titleView.text = rowItem.title
                }
                is EntryItem -> {
                    requestManager.load(rowItem.feedEntry.imageUrl)
                        .into((itemHolder as ArticleHolder).imageView)
                    itemHolder.titleView.text = rowItem.feedEntry.title
                    itemHolder.sourceView.text = rowItem.feedEntry.source
                }
            }
        }

        // The first position holds the header, all others hold articles
        override fun getItemViewType(position: Int): Int {
            // View types 0 and 1 must match the cases in createItemViewHolder, which throws for
            // any other type that reaches it.
            return if (isAdPosition(position)) {
                super.getItemViewType(position)
            } else {
                when (position) {
                    0 -> 0
                    else -> 1
                }
            }
        }

        override fun createItemViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int)
                : RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> HeaderHolder(layoutInflater.inflate(R.layout.ra_header_item, viewGroup, false))
                    .apply {
                        // The header title is set here when the holder is created and again at
                        // bind time from HeaderItem, and both come from the same string resource.
                        titleView.text = context.getString(R.string.section_title_related_articles)
                    }
                1 -> ArticleHolder(
                    layoutInflater.inflate(R.layout.ra_article_small_item, viewGroup, false)
                )
                else -> throw IllegalArgumentException("unrecognized view type, $viewType")
            }
        }

        /**
         * A header is always put first, so an empty entries list yields exactly one row, and
         * position 0 always holds the header that getItemViewType expects; notifyDataSetChanged
         * then rebinds every row.
         */
        fun setItems(entries: List<FeedEntry>) {
            items = mutableListOf<RowItem>().also { list ->
                list.add(HeaderItem(context.getString(R.string.section_title_related_articles)))
                list.addAll(entries.map { EntryItem(it) })
            }.toList()
            notifyDataSetChanged()
        }

        private class ArticleHolder(itemView: View) : BaseHolder(itemView) {

            val imageView: ImageView = itemView.findViewById(R.id.image)
            val titleView: TextView = itemView.findViewById(R.id.title)
            val sourceView: TextView = itemView.findViewById(R.id.source)
        }

        private class HeaderHolder(itemView: View) : BaseHolder(itemView) {

            val titleView: TextView = itemView.findViewById(R.id.title)
        }

        sealed class RowItem

        private class HeaderItem(val title: String) : RowItem()

        /**
         * Left non-private so that the outer view's onItemClick can match on it and read
         * feedEntry.
         */
        class EntryItem(val feedEntry: FeedEntry) : RowItem()

        /**
         * Extends ItemAdapter.ItemHolder so that the cast at the start of bindViewHolder succeeds
         * for both holder types.
         */
        private abstract class BaseHolder(itemView: View) : ItemAdapter.ItemHolder(itemView)
    }
}
