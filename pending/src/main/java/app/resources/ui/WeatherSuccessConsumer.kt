package app.resources.ui

import com.belmerix.news.lib.activity.WeatherDetailsActivity
import com.belmerix.news.lib.activity.WeatherDetailsActivity.WeatherDetailsAdapter.CurrentConditionsItem
import com.belmerix.news.lib.activity.WeatherDetailsActivity.WeatherDetailsAdapter.DailyItem
import com.belmerix.news.lib.activity.WeatherDetailsActivity.WeatherDetailsAdapter.HourlyItem
import com.belmerix.weather.api.model.OpenWeatherMapResponse
import io.reactivex.functions.Consumer

/** Shows a weather response on the details screen: current conditions (with today's low and high), hourly, daily. */
class WeatherSuccessConsumer(private val activity: WeatherDetailsActivity) : Consumer<OpenWeatherMapResponse> {
    override fun accept(response: OpenWeatherMapResponse) {
        activity.weatherAdapter?.run {
            items = listOf(
                CurrentConditionsItem(response.currentWeather, response.dailyList),
                HourlyItem(response.hourlyList),
                DailyItem(response.dailyList)
            )
            notifyDataSetChanged()
        }
    }
}
