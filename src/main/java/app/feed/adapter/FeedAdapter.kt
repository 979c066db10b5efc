/*
 * Turns news feed entries into typed list items and binds them to holders for articles, weather
 * and embedded web pages. buildItems gives each entry a view type and records the image setting;
 * getItemViewType reads the type back from each item, getLayoutId and onCreateViewHolder map it to
 * a layout and holder class, and onBindViewHolder fills the holder and routes clicks to the
 * optional listeners. The showImages flag is the only mutable state, written by buildItems and
 * read during binding, so a changed image setting applies to holders bound after buildItems runs
 * again.
 */
package app.feed.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.common.adapter.ImageListAdapter
import app.common.util.CityNameFormatter
import app.util.AppUtils
import app.feed.adapter.holder.ArticleSmallViewHolder
import app.feed.adapter.holder.ArticleViewHolder
import app.feed.adapter.holder.ViewHolder
import app.feed.adapter.holder.WebViewHolder
import app.feed.adapter.holder.WeatherViewHolder
import app.feed.adapter.item.ArticleAdapterItem
import app.feed.adapter.item.ArticleItem
import app.feed.adapter.item.FeedEntryItem
import app.feed.adapter.item.WeatherItem
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringIds
import app.resources.view.TouchAreaExpander
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.weather.api.util.WeatherUtils
import net.aksingh.owmjapis.model.CurrentWeather
import net.aksingh.owmjapis.model.param.Weather
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each listener may be null, in which case the matching click still registers but does nothing.
 */
open class FeedAdapter(context: Context, private val weatherListener: WeatherClickListener?, private val itemListener: ItemClickListener?, private val imageListener: ImageClickListener?) : ImageListAdapter<ArticleAdapterItem, ViewHolder>(context, AppUtils.getImageLoader(context), null) {
    /**
     * Defaults to true, so images show until buildItems is called with false.
     */
    private var showImages = true

    /**
     * Open so subclasses can swap layouts; every type an item can report must map here, since an
     * unknown type throws before any holder is made.
     */
    open fun getLayoutId(viewType: Int): Int = when (viewType) {
        0 -> LayoutRes.cc_article_item
        1 -> LayoutRes.cc_article_small_item
        2 -> LayoutRes.cc_article_large_item
        3 -> LayoutRes.cc_weather_item
        4 -> LayoutRes.cc_widget_item
        else -> throw IllegalArgumentException("unrecognized view type, $viewType")
    }

    /**
     * The view type is read from the item itself, so it must be one of 0 to 4 for this class to
     * create a holder.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type

    /**
     * Entries with a non-empty imageUrl get type 1, raised to 2 from the fifth entry on when images
     * are shown and description is non-empty; entries with an empty imageUrl get type 0. Six
     * entries all with imageUrl and description,
     * images on, give 1, 1, 1, 1, 2, 2.
     */
    fun buildItems(entries: List<FeedEntry>, showImages: Boolean): List<ArticleAdapterItem> {
        // Stored before building so later binds hide or show images to match the list just built.
        this.showImages = showImages
        val adapterItems = ArrayList<ArticleAdapterItem>(entries.size)
        for (i in entries.indices) {
            val entry = entries[i]
            if (!TextUtils.isEmpty(entry.imageUrl)) {
                if (showImages && i > 3 && !TextUtils.isEmpty(entry.description)) {
                    adapterItems.add(FeedEntryItem(2, entry))
                } else {
                    adapterItems.add(FeedEntryItem(1, entry))
                }
            } else {
                adapterItems.add(FeedEntryItem(0, entry))
            }
        }
        return adapterItems
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = getLayoutId(viewType)
        return when (viewType) {
            0 -> ArticleViewHolder(layoutInflater.inflate(layoutId, viewGroup, false))
            // Types 1 and 2 share a holder class but inflate different layouts from getLayoutId.
            1, 2 ->
                ArticleSmallViewHolder(layoutInflater.inflate(layoutId, viewGroup, false))
            3 -> WeatherViewHolder(layoutInflater.inflate(layoutId, viewGroup, false))
            4 -> WebViewHolder(layoutInflater.inflate(layoutId, viewGroup, false))
            else -> throw IllegalArgumentException("Unrecognized view type, $viewType")
        }
    }

    open fun onWeatherClick(item: WeatherItem, position: Int, view: View) {
        weatherListener?.onWeatherClick(view, item.currentWeather, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ArticleAdapterItem, position: Int) {
        when {
            holder is ArticleViewHolder -> {
                // The item is fetched again by position and cast, so an item of another class at
                // this position fails the cast.
                val entry = (getItem(position) as FeedEntryItem).entry

                holder.bind(imageLoader, entry)

                // The position is read when the click happens, not captured at bind time, so it
                // follows later moves in the list.
                holder.itemView.setOnClickListener { itemListener?.onItemClick(it, entry, holder.bindingAdapterPosition) }

                holder.imageView?.let {
                    // Expands the image's touch area through its parent view
                    val parent = it.parent as View
                    // Posted to the parent's message queue, so the expansion runs after this bind
                    // returns rather than inside it.
                    parent.post(TouchAreaExpander(parent, it, 0, AppUtils.dpToPx(12), AppUtils.dpToPx(12), 0))
                    it.visibility = if (showImages) View.VISIBLE else View.GONE
                    it.setOnClickListener { imageListener?.onImageClick(it, entry, holder.bindingAdapterPosition) }
                }
            }
            holder is WeatherViewHolder -> {
                val item = getItem(position) as WeatherItem
                val weather = item.currentWeather
                val location = item.location
                // Falls back to an empty Weather when there is no weather or its list is empty,
                // and a null condition id becomes 0 for the icon lookup.
                val weatherData = weather?.weatherList?.getOrNull(0) ?: Weather()
                holder.weatherIcon.setImageResource(WeatherUtils.getStaticWeatherIconResId(weatherData.conditionId
                        ?: 0, weatherData.iconCode))
                // Rounds to whole degrees, so 21.6 shows as "22°"; with no temperature the text is
                // set to null and the view shows nothing.
                holder.temperatureView.text = weather?.mainData?.temp?.let {
                    String.format(Locale.getDefault(), "%.0f°", it)
                }

                val cityName = weather?.cityName
                // City name from the weather data wins, then the item's stored location, then a
                // fixed string resource.
                when {
                    !TextUtils.isEmpty(cityName) -> holder.locationView.text = CityNameFormatter.format(cityName)
                    !TextUtils.isEmpty(location) -> holder.locationView.text = location
                    else -> holder.locationView.setText(StringIds.current_location)
                }

                // Full weekday, full month name and an unpadded day in the default locale; the
                // current time is used when the weather has no time.
                val format = SimpleDateFormat("EEEE, MMMM d", Locale.getDefault())
                holder.dateView.text = format.format(weather?.dateTime ?: Date())

                // Unlike the article listeners, this passes the position captured at bind time.
                holder.itemView.setOnClickListener { onWeatherClick(item, position, it) }
            }
            holder is WebViewHolder -> {
                val url = (getItem(position) as ArticleItem).url

                // Forced dark is set only where the WebView supports it; the preference is read on
                // every bind and defaults to off.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    val isDarkTheme = AppUtils.getPrefs(holder.itemView.context).getSharedPreferences().getBoolean("launcher.night_mode", false)
                    WebSettingsCompat.setForceDark(holder.webView.settings, if (isDarkTheme) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
                }

                // The page is loaded again on each bind, including when a holder is reused for the
                // same position.
                holder.webView.loadUrl(url)
            }
        }
    }

    /**
     * Fired by a tap on an article's image, separately from a tap on the rest of the row.
     */
    interface ImageClickListener {
        fun onImageClick(view: View, entry: FeedEntry, position: Int)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, entry: FeedEntry, position: Int)
    }

    /**
     * The weather may be null when the item has no current weather.
     */
    interface WeatherClickListener {
        fun onWeatherClick(view: View, weather: CurrentWeather?, position: Int)
    }
}
