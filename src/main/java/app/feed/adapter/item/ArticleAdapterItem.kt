/*
 * Items the feed list shows, each reporting an int type that picks its row. Article rows take
 * their type from the caller, and nothing here keeps it within 0 to 2; weather and web rows are
 * fixed.
 */
package app.feed.adapter.item

import com.belmerix.news.lib.model.FeedEntry
import net.aksingh.owmjapis.model.CurrentWeather

/** A row of a feed list; its type picks the row's layout and holder (FeedAdapter). */
interface ArticleAdapterItem {
    val type: Int
}

/** An article row: type 0 without image, 1 small image, 2 large image. */
class FeedEntryItem(override val type: Int, val entry: FeedEntry) : ArticleAdapterItem

/** The weather card. */
class WeatherItem(val currentWeather: CurrentWeather?, val location: String?) : ArticleAdapterItem {
    override val type: Int get() = 3
}

/** A web widget showing a page. */
class ArticleItem(val url: String) : ArticleAdapterItem {
    override val type: Int get() = 4
}
