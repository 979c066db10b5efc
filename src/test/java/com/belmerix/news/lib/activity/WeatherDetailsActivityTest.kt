/*
 * Runs the weather details screen against a MockWebServer whose dispatcher answers by path: the
 * current-weather endpoint, the three-hourly forecast, and anything else with a daily forecast.
 * TestApp.serveLocally points the app at the server, location permission is granted and a GPS fix
 * is simulated, and then the screen is built while the test waits for the daily list to appear.
 * The checks cover rounding of the current and felt temperatures, how many hourly and daily rows
 * are kept from the longer server lists, and that every laid-out hourly row has a title.
 */
package com.belmerix.news.lib.activity

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.resources.R
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.TestApp
import com.google.firebase.analytics.FirebaseAnalytics
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2000dp")
class WeatherDetailsActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        Analytics.instance = null
        Analytics.initialized = false
        FirebaseAnalytics.instance = null
    }

    @Test
    fun showsTheCurrentHourlyAndDailyWeatherOfTheDeviceLocation() {
        server.dispatcher = object : Dispatcher() {
            // The forecast body holds twelve entries three hours apart (dt steps of 10800 s) with
            // temps 1 to 12. The fallback body holds eight entries a day apart (86400 s), each
            // with min n and max n + 10.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl!!.encodedPath) {
                "/data/2.5/weather" -> """{"cod": 200, "main": {"temp": 20.4, "feels_like": 18.6, "humidity": 40},
                    "weather": [{"id": 800, "main": "Clear", "icon": "01d"}]}"""
                "/data/2.5/forecast" -> """{"cod": "200", "list": [${(1..12).joinToString { """{"dt": ${1600000000 + it * 10800}, "main": {"temp": $it}}""" }}]}"""
                else -> """{"cod": "200", "list": [${(1..8).joinToString { """{"dt": ${1600000000 + it * 86400}, "temp": {"min": $it, "max": ${it + 10}}}""" }}]}"""
            })
        }
        val app = TestApp.serveLocally(server)
        FirebaseRequestsInitializer().create(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5; longitude = -0.12; time = System.currentTimeMillis()
        })

        val activity = Robolectric.buildActivity(WeatherDetailsActivity::class.java, Intent(app, WeatherDetailsActivity::class.java)).setup().get()
        // Each of up to 200 passes sleeps 20 ms and drains the main looper while the daily list is
        // absent, about four seconds in all; once the list exists, the remaining passes do
        // nothing.
        repeat(200) { if (activity.findViewById<RecyclerView>(R.id.daily_recycler_view) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        // 20.4 is shown as 20 and 18.6 as 19, so values are rounded to the nearest degree and
        // followed by a degree sign.
        assertEquals("20\u00b0", activity.findViewById<TextView>(R.id.current_temp).text.toString())
        assertEquals("19\u00b0", activity.findViewById<TextView>(R.id.feels_like_temp).text.toString())
        assertEquals("Clear", activity.findViewById<TextView>(R.id.main_info).text.toString())
        val hourly = activity.findViewById<RecyclerView>(R.id.hourly_recycler_view)
        // Nine of the twelve hourly entries are shown, and seven of the eight daily ones.
        assertEquals(9, hourly.adapter!!.itemCount)
        assertEquals(7, activity.findViewById<RecyclerView>(R.id.daily_recycler_view).adapter!!.itemCount)
        // At least one bound row is required, so the title loop below cannot pass on an empty
        // list.
        assertTrue(hourly.childCount > 0)
        for (i in 0 until hourly.childCount) {
            assertTrue(hourly.getChildAt(i).findViewById<TextView>(R.id.title).text.isNotBlank())
        }
    }
}
