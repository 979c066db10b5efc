/*
 * Checks that WeatherRequestFunction, given a location, makes three weather calls and combines
 * them into one response: current weather, hourly forecast and daily forecast. A dispatcher
 * answers each request by its path, so the order the calls arrive in does not matter.
 */
package app.resources.ui

import com.belmerix.news.TestApp
import com.belmerix.launcher3.geolocation.LocationResult
import com.belmerix.weather.api.model.OpenWeatherMapResponse
import com.belmerix.weather.api.model.feelsLike
import io.reactivex.Observable
import net.aksingh.owmjapis.core.OWM
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherRequestFunctionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun currentHourlyAndDailyWeatherOfTheLocationAreRead() {
        server.dispatcher = object : Dispatcher() {
            // Any path other than the two named below falls through to the daily body.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl!!.encodedPath) {
                "/data/2.5/weather" -> """{"cod": 200, "main": {"temp": 20.4, "feels_like": 18.6, "humidity": 40},
                    "weather": [{"id": 800, "main": "Clear", "icon": "01d"}]}"""
                "/data/2.5/forecast" -> """{"cod": "200", "list": [${(1..12).joinToString { """{"dt": ${1600000000 + it * 10800}, "main": {"temp": $it}}""" }}]}"""
                else -> """{"cod": "200", "list": [${(1..8).joinToString { """{"dt": ${1600000000 + it * 86400}, "temp": {"min": $it, "max": ${it + 10}}}""" }}]}"""
            })
        }
        TestApp.redirect(server)
        val location = LocationResult().apply { latitude = 51.5; longitude = -0.12 }

        // WeatherRequestFunction acts as the flatMap mapper from a location to an observable of
        // the combined response, and blockingFirst waits for that response.
        val response: OpenWeatherMapResponse = Observable.just(location)
            .flatMap(WeatherRequestFunction(app, OWM.Unit.METRIC)).blockingFirst()

        assertEquals(18.6, response.currentWeather!!.mainData!!.feelsLike!!, 0.001)
        assertEquals("Clear", response.currentWeather!!.weatherList!![0]!!.mainInfo)
        assertEquals(12, response.hourlyList!!.size)
        assertEquals(8, response.dailyList!!.size)
        assertEquals(18.0, response.dailyList!![7].tempData!!.tempMax!!, 0.001)
        // All three requests are taken and the daily one is picked by path, because their arrival
        // order is not fixed.
        val daily = (1..3).map { server.takeRequest().requestUrl!! }.single { it.encodedPath == "/data/2.5/forecast/daily" }
        assertEquals("8", daily.queryParameter("cnt"))
        assertEquals("metric", daily.queryParameter("units"))
        assertEquals("51.5", daily.queryParameter("lat"))
    }
}
