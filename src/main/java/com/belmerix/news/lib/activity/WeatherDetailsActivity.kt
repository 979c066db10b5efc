/*
 * Shows a weather details screen: a RecyclerView with a current-conditions row, an hourly strip
 * and a daily strip, with MoPub native ads mixed in by a MoPubRecyclerAdapter that wraps the
 * weather adapter. onCreate builds both adapters and stores the wrapper in moPubAdapter, and only
 * then starts MoPub SDK initialization, because SdkInitListener reads that field to load ads.
 * onPostCreate reads the units preference, fetches the last location, turns it into a weather
 * request on the io scheduler and hands the response to WeatherSuccessConsumer on the main thread.
 * The subscription is kept in a CompositeDisposable that onDestroy clears. WeatherDetailsAdapter
 * maps three ListItem kinds to three holders, and the hourly and daily holders each own a nested
 * adapter that binds single WeatherData or ForecastData entries.
 */
package com.belmerix.news.lib.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.listener.AdLoadedListener
import app.core.location.LocationRepository
import app.launcher.prefs.PreferenceStore
import com.belmerix.common.view.FeedItemDecoration
import app.common.widget.ItemAdapter
import app.resources.R
import app.common.news.lib.ads.renderer.AdmobRenderer
import app.common.news.lib.ads.renderer.FacebookRenderer
import app.common.news.lib.ads.renderer.MopubLargeRenderer
import app.common.news.lib.ads.renderer.MopubRenderer
import app.resources.ui.BaseActivity
import app.resources.ui.WeatherErrorConsumer
import app.resources.ui.WeatherRequestFunction
import app.resources.ui.WeatherSuccessConsumer
import app.util.AppUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.MoPubNativeAdPositioning
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.belmerix.weather.api.model.OpenWeatherMapResponse
import com.belmerix.weather.api.model.feelsLike
import com.belmerix.weather.api.util.WeatherUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import net.aksingh.owmjapis.core.OWM
import net.aksingh.owmjapis.model.CurrentWeather
import net.aksingh.owmjapis.model.param.ForecastData
import net.aksingh.owmjapis.model.param.WeatherData
import timber.log.Timber

class WeatherDetailsActivity : BaseActivity() {

    /**
     * Holds the unwrapped weather adapter; it is set near the end of onCreate, so it is null
     * before that.
     */
    internal var weatherAdapter: WeatherDetailsAdapter? = null
    /**
     * Ad-wrapping adapter that the RecyclerView actually uses; SdkInitListener dereferences it
     * with !!, so it must be set before MoPub.initializeSdk runs.
     */
    private var moPubAdapter: MoPubRecyclerAdapter? = null

    /**
     * Holds the weather subscription from onPostCreate so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val weatherAdapter = WeatherDetailsAdapter(this)

        // The same ad unit id configures the SDK and is later passed to loadAds by
        // SdkInitListener; the positioning below puts one ad at fixed adapter position 1, i.e.
        // right after the first weather row.
        val adUnitId = getString(R.string.native_weather_details)

        /* Set up and assign the MoPubAdapter to the RecyclerView */
        val nativeAdPositioning = MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(1)
        // Renderers for the supported native ad networks
        val admobRenderer = AdmobRenderer(R.layout.cc_native_ad_lg_admob)
        val facebookRenderer = FacebookRenderer(R.layout.cc_native_ad_lg_facebook)
        val mopubRenderer = MopubRenderer(R.layout.cc_native_ad_lg_mopub)
        val mopubLargeRenderer = MopubLargeRenderer(R.layout.cc_native_ad_lg_mopub)

        // Spread into the vararg of createMoPubRecyclerAdapter, so the wrapper can render ads from
        // any of these four renderers.
        val moPubAdRenderers = listOf<MoPubAdRenderer<*>>(admobRenderer, facebookRenderer, mopubRenderer, mopubLargeRenderer)

        /* Create a MoPubRecyclerAdapter that wraps the weather adapter */
        val moPubAdapter = AppUtils.createMoPubRecyclerAdapter(
                this, weatherAdapter,
                nativeAdPositioning, *moPubAdRenderers.toTypedArray()
        )

        // Attached to the wrapper so ad-load events are reported with this screen's name and
        // analytics.
        val adLoadedListener = AdLoadedListener(moPubAdapter, adScreenName, adAnalytics())
        moPubAdapter.setAdLoadedListener(adLoadedListener)
        // Stored before initializeSdk below, since the init callback reads this field with !! and
        // would throw if it were still null.
        this.moPubAdapter = moPubAdapter


        // SDK logging is DEBUG only in dev mode and NONE otherwise.
        val configBuilder = SdkConfiguration.Builder(adUnitId)
                .withLogLevel(if (AppUtils.isDevMode(this))
                    MoPubLog.LogLevel.DEBUG
                else
                    MoPubLog.LogLevel.NONE)
                .build()

        // Initialization is asynchronous; ads are requested only from
        // SdkInitListener.onInitializationFinished, not here.
        MoPub.initializeSdk(this, configBuilder, SdkInitListener(adUnitId, this))

        this.weatherAdapter = weatherAdapter

        setContentView(R.layout.activity_weather_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = getString(R.string.activity_title_weather_details)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(FeedItemDecoration(AppUtils.dpToPx(8)))
        // The RecyclerView gets the wrapper, not weatherAdapter, so its positions count ad slots
        // as well as weather rows.
        recyclerView.adapter = moPubAdapter


    }

    /**
     * Destroys the ad wrapper and disposes the weather subscription, so a result that arrives late
     * is not delivered to a destroyed activity.
     */
    override fun onDestroy() {

        // Destroy the RecyclerAdapter
        moPubAdapter?.destroy();
        disposables.clear()
        super.onDestroy()
    }


    /**
     * The toolbar's up arrow (enabled in onCreate) is routed to the back dispatcher; other items
     * go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the weather fetch once onCreate has finished, so the adapters already exist.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The stored units preference selects imperial or metric units for the weather request
        val weatherUnitStr = PreferenceStore.getInstance(this).preferences.getString("pref_weatherUnits", "us")
        // Any stored value other than "us" selects metric; with no stored value the default "us"
        // gives imperial.
        val weatherUnit = if ("us" == weatherUnitStr)
            OWM.Unit.IMPERIAL
        else
            OWM.Unit.METRIC

        // The last location is flat-mapped into the weather request; onErrorReturnItem turns
        // errors from either step into an empty OpenWeatherMapResponse, so those failures reach
        // the success consumer with empty data rather than the error consumer.
        disposables.add(LocationRepository.getInstance(this).lastLocation
                .flatMap(WeatherRequestFunction(this, weatherUnit))
                .onErrorReturnItem(OpenWeatherMapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WeatherSuccessConsumer(this), WeatherErrorConsumer(this)))
    }


    /**
     * Items must be ListItem subclasses whose viewType is 0, 1 or 2, matching the three branches
     * of createViewHolder.
     */
    class WeatherDetailsAdapter(context: Context) : ItemAdapter(context, AppUtils.createDiffer(context), null
    ) {

        /**
         * The cast throws for any item that is not a ListItem.
         */
        override fun getItemViewType(position: Int): Int {
            return (getItem(position) as ListItem).viewType
        }

        /**
         * View types 0, 1 and 2 create current-conditions, hourly and daily holders; any other
         * value throws IllegalArgumentException.
         */
        override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: WeatherViewHolder

            when (viewType) {
                0 -> {
                    val view = layoutInflater.inflate(R.layout.activity_weather_details_current_conditions_item, viewGroup, false)
                    holder = CurrentConditionsHolder(view)
                }
                1 -> {
                    val view = layoutInflater.inflate(R.layout.activity_weather_details_hourly_forecast_item, viewGroup, false)
                    holder = HourlyHolder(view)
                }
                2 -> {
                    val view = layoutInflater.inflate(R.layout.activity_weather_details_daily_forecast_item, viewGroup, false)
                    holder = DailyHolder(view)
                }
                else -> throw IllegalArgumentException("invalid view type, $viewType")
            }

            return holder
        }

        /**
         * Binds only when holder and item kinds match; a mismatched pair leaves the holder
         * unchanged.
         */
        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: Any, position: Int) {
            val item = item as ListItem
            if (viewHolder is CurrentConditionsHolder && item is CurrentConditionsItem) {
                val holder = viewHolder
                val conditionsItem = item
                val currentWeather = conditionsItem.currentWeather
                val forecastList = conditionsItem.forecastList
                // High and low come from the first forecast entry, rounded, e.g. tempMax 21.6
                // shows as "22°"; without forecast data both fields are cleared.
                val forecastData = forecastList?.firstOrNull()
                val tempData = forecastData?.tempData
                if (tempData != null) {
                    holder.tempHighText.text = "${tempData.tempMax?.roundToInt()}\u00b0"
                    holder.tempLowText.text = "${tempData.tempMin?.roundToInt()}\u00b0"
                } else {
                    holder.tempHighText.text = ""
                    holder.tempLowText.text = ""
                }

                val mainData = currentWeather?.mainData
                // Without current weather the temperatures are cleared and humidity shows the
                // placeholder "-%".
                if (currentWeather != null && mainData != null) {
                    holder.currentTempText.text = "${mainData.temp?.roundToInt()}\u00b0"
                    holder.feelsLikeText.text = "${mainData.feelsLike?.roundToInt()}\u00b0"
                    holder.humidityText.text = "${mainData.humidity?.roundToInt()}%"
                } else {
                    holder.currentTempText.text = ""
                    holder.feelsLikeText.text = ""
                    holder.humidityText.text = "-%"
                }

                val weatherList = currentWeather?.weatherList
                val weather = weatherList?.firstOrNull()
                if (currentWeather != null && weather != null) {
                    // A missing conditionId is passed as 0 to the icon lookup.
                    holder.currentIcon.setImageResource(WeatherUtils.getStaticWeatherIconResId(weather.conditionId ?: 0, weather.iconCode))
                    holder.mainInfoText.text = weather.mainInfo
                } else {
                    holder.currentIcon.setImageDrawable(null)
                    holder.mainInfoText.text = null
                }
            } else if (viewHolder is HourlyHolder && item is HourlyItem) {
                val holder = viewHolder
                // Example: 40 hourly entries give subList(0, 9), nine items; 5 entries give all 5;
                // a null list sets items to null.
                val hourlyList = item.hourlyList
                val adapter = holder.hourlyAdapter
                // At most the first nine hours
                adapter.items = hourlyList?.subList(0, Math.min(hourlyList.size, 9))
                adapter.notifyDataSetChanged()
            } else if (viewHolder is DailyHolder && item is DailyItem) {
                val holder = viewHolder
                // Example: 10 entries give subList(1, 8), seven days; one entry gives subList(1,
                // 1) and zero entries give subList(0, 0), both empty.
                val dailyList = item.dailyList
                val adapter = holder.dailyAdapter
                // Skips the first day and shows at most the next seven
                adapter.items = dailyList?.subList(Math.min(dailyList.size, 1), Math.min(dailyList.size, 8))
                adapter.notifyDataSetChanged()
            }
        }


        /**
         * viewType is fixed by each subclass: 0 current conditions, 1 hourly, 2 daily.
         */
        internal open class ListItem(val viewType: Int)

        /**
         * Current conditions also carry the forecast list, because the day's high and low come
         * from its first entry.
         */
        internal class CurrentConditionsItem(val currentWeather: CurrentWeather?, val forecastList: List<ForecastData>?) : ListItem(0)

        internal class HourlyItem(val hourlyList: List<WeatherData>?) : ListItem(1)

        internal class DailyItem(val dailyList: List<ForecastData>?) : ListItem(2)

        internal open class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Looks up its views once when created; the init block attaches tooltips that explain the
         * feels-like and humidity icons.
         */
        internal class CurrentConditionsHolder(itemView: View) : WeatherViewHolder(itemView) {

            val feelsLikeIcon = itemView.findViewById<ImageView>(R.id.feels_like_temp_icon)
            val humidityIcon = itemView.findViewById<ImageView>(R.id.humidity_icon)
            val tempHighText = itemView.findViewById<TextView>(R.id.temp_high)
            val tempLowText = itemView.findViewById<TextView>(R.id.temp_low)
            val currentTempText = itemView.findViewById<TextView>(R.id.current_temp)
            val currentIcon = itemView.findViewById<ImageView>(R.id.current_icon)
            val feelsLikeText = itemView.findViewById<TextView>(R.id.feels_like_temp)
            val humidityText = itemView.findViewById<TextView>(R.id.humidity)
            val mainInfoText = itemView.findViewById<TextView>(R.id.main_info)

            init {
                TooltipCompat.setTooltipText(feelsLikeIcon, itemView.resources.getString(R.string.currently_feels_like_label))
                TooltipCompat.setTooltipText(humidityIcon, itemView.resources.getString(R.string.currently_humidity_label))
            }
        }

        /**
         * Each hourly row owns its own nested adapter and RecyclerView, so rebinding only swaps
         * the adapter's items.
         */
        internal class HourlyHolder(itemView: View) : WeatherViewHolder(itemView) {

            val hourlyAdapter = HourlyAdapter(itemView.context)

            init {

                val recyclerView = itemView.findViewById<RecyclerView>(R.id.hourly_recycler_view)
                val decoration = FeedItemDecoration(AppUtils.dpToPx(8))
                recyclerView.addItemDecoration(decoration)
                recyclerView.adapter = hourlyAdapter
            }
        }

        internal class DailyHolder(itemView: View) : WeatherViewHolder(itemView) {

            /**
             * Created once per holder; bindViewHolder replaces its items and calls
             * notifyDataSetChanged.
             */
            var dailyAdapter = DailyAdapter(itemView.context)

            init {

                val recyclerView = itemView.findViewById<RecyclerView>(R.id.daily_recycler_view)
                val decoration = FeedItemDecoration(AppUtils.dpToPx(8))
                recyclerView.addItemDecoration(decoration)
                recyclerView.adapter = dailyAdapter
            }
        }
    }


    /**
     * Binds one WeatherData per cell, showing icon, hour label and temperature.
     */
    internal class HourlyAdapter(context: Context) : ItemAdapter(context, AppUtils.createDiffer(context), null) {


        override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.activity_weather_details_hourly_forecast_item_hour_item, viewGroup, false)
            return HourlyAdapter.HourHolder(view)
        }


        /**
         * The casts require a HourHolder and a WeatherData item; the icon comes from the first
         * weather entry, with a missing conditionId passed as 0.
         */
        override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any, position: Int) {
            val castedHolder = holder as HourHolder
            val castedItem = item as WeatherData

            val weatherList = castedItem.weatherList
            val weather = weatherList?.get(0)
            castedHolder.iconView.setImageResource(WeatherUtils.getStaticWeatherIconResId(weather?.conditionId ?: 0, weather?.iconCode))
            // Formats the hour with the default locale, e.g. "3 PM" in English.
            castedHolder.titleText.text = SimpleDateFormat("h a", Locale.getDefault()).format(castedItem.dateTime!!)
            // toInt truncates, so 21.6 shows as "21°" here while the current-conditions row rounds
            // the same value to "22°".
            castedHolder.tempText.text = "${castedItem.mainData?.temp?.toInt()}\u00b0"
        }


        internal class HourHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val iconView = itemView.findViewById<ImageView>(R.id.icon)
            val titleText = itemView.findViewById<TextView>(R.id.title)
            val tempText = itemView.findViewById<TextView>(R.id.temp)

        }
    }


    /**
     * Binds one ForecastData per cell, showing icon, weekday and the low and high temperatures.
     */
    internal class DailyAdapter(context: Context) : ItemAdapter(context, AppUtils.createDiffer(context), null
    ) {

        override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.activity_weather_details_daily_forecast_item_day_item, viewGroup, false)
            return DailyAdapter.DayHolder(view)
        }


        override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any, position: Int) {
            val castedHolder = holder as DayHolder
            val castedItem = item as ForecastData

            val weatherList = castedItem.weatherList
            val weather = weatherList?.get(0)
            castedHolder.iconView.setImageResource(WeatherUtils.getStaticWeatherIconResId(weather?.conditionId ?: 0, weather?.iconCode))
            // Gives the short weekday name, upper-cased with the default locale, e.g. "MON" in
            // English.
            castedHolder.titleText.text = SimpleDateFormat("EEE", Locale.getDefault()).format(castedItem.dateTime!!).toUpperCase(Locale.getDefault())

            // Low and high are truncated with toInt, unlike the rounding in the current-conditions
            // row.
            castedHolder.tempLowText.text = "${castedItem.tempData?.tempMin?.toInt()}\u00b0"
            castedHolder.tempHighText.text = "${castedItem.tempData?.tempMax?.toInt()}\u00b0"
        }


        internal class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val iconView = itemView.findViewById<ImageView>(R.id.icon)
            val titleText = itemView.findViewById<TextView>(R.id.title)
            val tempLowText = itemView.findViewById<TextView>(R.id.temp_low)
            val tempHighText = itemView.findViewById<TextView>(R.id.temp_high)

        }
    }

    /**
     * Holds a reference to the activity so the wrapper adapter can load ads once the SDK is ready.
     */
    class SdkInitListener(private val adUnitId: String, private val activity: WeatherDetailsActivity) : SdkInitializationListener {
        /**
         * Called by the MoPub SDK after initializeSdk; the activity's moPubAdapter is already set
         * by then, because onCreate stores it before starting initialization.
         */
        override fun onInitializationFinished() {
            activity.run {
                val contentResolver = contentResolver
                val moPubAdapter = moPubAdapter!!

                // Ads are not loaded on Firebase Test Lab devices
                if (contentResolver != null && AppUtils.isFirebaseTestLab(contentResolver)) {
                    Timber.d("loadAd: in FirebaseTestLab, not showing ads")
                } else {
                    // Requests native ads for the fixed position set up in onCreate, using the
                    // same ad unit id that configured the SDK.
                    moPubAdapter.loadAds(adUnitId)
                }
            }
        }

    }
}
