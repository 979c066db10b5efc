/*
 * Reuses the feed adapter's article binding with its own article layouts and adds a title header
 * row. A header item reports view type 3, which onCreateViewHolder intercepts before the parent's
 * weather holder, and onBindViewHolder fills its title instead of delegating; every other type
 * goes to the parent. Only article types 0 and 1 have layouts here.
 */
package app.feed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.feed.adapter.holder.ViewHolder
import app.feed.adapter.item.ArticleAdapterItem
import app.resources.R.id as IdRes
import app.resources.R.layout as LayoutRes

class RelatedArticlesAdapter(context: Context, itemListener: FeedAdapter.ItemClickListener?) : FeedAdapter(context, null, itemListener, null) {
    companion object {
        /**
         * Same number as the parent's weather type, so this class shows headers where the parent
         * would show weather.
         */
        private const val TYPE_HEADER: Int = 3
    }

    /**
     * Any other type reaching this, such as type 2, throws while the parent creates its holder.
     */
    override fun getLayoutId(viewType: Int): Int = when (viewType) {
        0 -> LayoutRes.ra_article_item
        1 -> LayoutRes.ra_article_small_item
        else -> throw IllegalArgumentException("unrecognized view type, $viewType")
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ArticleAdapterItem, position: Int) {
        if (holder is HeaderViewHolder) {
            // Uses the passed item rather than refetching by position, and assumes a header holder
            // always pairs with a HeaderItem.
            holder.titleView.text = (item as HeaderItem).title
        } else {
            super.onBindViewHolder(holder, item, position)
        }
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_HEADER -> HeaderViewHolder(layoutInflater.inflate(LayoutRes.ra_header_item, viewGroup, false))
        else -> super.onCreateViewHolder(layoutInflater, viewGroup, viewType)
    }

    class HeaderViewHolder constructor(itemView: View) : ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(IdRes.title)
    }

    class HeaderItem constructor(val title: String?) : ArticleAdapterItem {
        /**
         * Two headers are equal when their titles match, including when both are null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as HeaderItem
            return title == other.title
        }

        /**
         * Agrees with equals: equal titles, or two null titles, give the same hash.
         */
        override fun hashCode(): Int = title?.hashCode() ?: 0

        override val type: Int
            get() = TYPE_HEADER
    }
}
