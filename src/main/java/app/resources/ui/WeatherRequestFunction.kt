/*
 * Turns one location fix into one combined weather response. The work is a Function from location
 * to observable source, and it runs only when the result is subscribed to. The current weather,
 * hourly forecast and daily forecast are fetched one after another, each call blocking, on
 * whatever scheduler does the subscribing.
 */
package app.resources.ui

import android.content.Context
import com.belmerix.launcher3.geolocation.LocationResult
import com.belmerix.weather.api.OpenWeatherMapService
import com.belmerix.weather.api.model.OpenWeatherMapResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import net.aksingh.owmjapis.api.DailyWeatherForecastAPI
import net.aksingh.owmjapis.api.HourlyWeatherForecastAPI
import net.aksingh.owmjapis.core.OWM

/** Requests the current weather, the hourly forecast and 8 days of daily forecast at a location. */
class WeatherRequestFunction(private val context: Context, private val unit: OWM.Unit) :
    Function<LocationResult, ObservableSource<OpenWeatherMapResponse>> {

    /**
     * fromCallable defers the three requests until subscription. An exception from any of them
     * becomes the stream's error, so the error consumer receives it and no partial response is
     * emitted.
     */
    override fun apply(location: LocationResult): ObservableSource<OpenWeatherMapResponse> = Observable.fromCallable {
        val service = OpenWeatherMapService
        val (lat, lon) = location.latitude to location.longitude
        // Each forecast list stays null when its response has no data list; otherwise
        // filterNotNull drops any null entries.
        OpenWeatherMapResponse(
            service.getCurrentWeather(context, lat, lon, unit).blockingFirst(),
            service.execute(service.create(context, unit, HourlyWeatherForecastAPI::class.java).getHourlyWeatherForecastByCoords(lat, lon)).dataList?.filterNotNull(),
            service.execute(service.create(context, unit, DailyWeatherForecastAPI::class.java).getDailyWeatherForecastByCoords(lat, lon, 8)).dataList?.filterNotNull()
        )
    }
}
