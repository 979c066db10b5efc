/*
 * Row holders for the feed list. Article holders look up their views once at construction and bind
 * an entry through the shared Glide request manager. Weather and web holders only expose their
 * views for the adapter to fill.
 */
package app.feed.adapter.holder

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.news.R
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.view.TimeAgoTextView
import com.bumptech.glide.RequestManager

open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/** An article row: title, source, age, and the image and description where the layout has them. */
open class ArticleViewHolder(itemView: View) : ViewHolder(itemView) {
    /**
     * Image and description are nullable, so one holder fits layouts with or without them; title,
     * source and time are non-null types, so a layout without them fails at construction.
     */
    val imageView: ImageView? = itemView.findViewById(R.id.image)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val sourceView: TextView = itemView.findViewById(R.id.source)
    private val timeView: TimeAgoTextView = itemView.findViewById(R.id.time)
    private val descriptionView: TextView? = itemView.findViewById(R.id.description)

    fun bind(imageLoader: RequestManager, entry: FeedEntry) {
        titleView.text = entry.title
        sourceView.text = entry.source
        timeView.setDate(entry.publishDate)
        descriptionView?.text = entry.description
        // Glide's into cancels any earlier load on the recycled view before starting this one.
        imageView?.let { imageLoader.load(entry.imageUrl).into(it) }
    }
}

/**
 * Same binding as the article holder, kept as its own type so the adapter can tell the rows apart.
 */
class ArticleSmallViewHolder(itemView: View) : ArticleViewHolder(itemView)

class WeatherViewHolder(itemView: View) : ViewHolder(itemView) {
    val weatherIcon: ImageView = itemView.findViewById(R.id.weather_icon)
    val temperatureView: TextView = itemView.findViewById(R.id.temperature)
    val locationView: TextView = itemView.findViewById(R.id.location)
    val dateView: TextView = itemView.findViewById(R.id.date)
}

class WebViewHolder(itemView: View) : ViewHolder(itemView) {
    val webView: WebView = itemView.findViewById(R.id.web_view)
}
