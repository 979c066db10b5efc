/*
 * Tests the weather fetch work. With location permission and a simulated GPS fix, handling the
 * fetch action queries the current-weather endpoint for that position and stores the JSON reply
 * and a fetch time in preferences. It skips the call when the last fetch is recent and stores
 * nothing on an HTTP error. setUp redirects the shared HTTP client to a local MockWebServer. The
 * assertions read the PreferenceStore preferences that the service writes.
 */
package com.belmerix.launcher3.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belmerix.news.TestApp;
import com.google.gson.Gson;

import net.aksingh.owmjapis.model.CurrentWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import app.launcher.prefs.PreferenceStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final SharedPreferences prefs = PreferenceStore.getInstance(app).getPreferences();

    @Before
    public void setUp() {
        TestApp.INSTANCE.redirect(server);
        // The fix is stamped with the current time and carries the coordinates the first test
        // expects as lat and lon.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.5);
        location.setLongitude(-74.25);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs one fetch and waits for it to be stored. takeRequest returns null after five seconds
     * without a request. If a request came, the loop polls up to 100 times at 20 ms, about two
     * seconds, until weather.last_fetch_time appears, idling the main looper on each pass.
     */
    private RecordedRequest refresh() throws Exception {
        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        service.onHandleWork(new Intent().setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && request != null && !prefs.contains("weather.last_fetch_time"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    @Test
    public void refreshStoresTheCurrentWeatherOfTheDeviceLocationInImperialByDefault() throws Exception {
        // The stored preference is this body as JSON, read back below through Gson.
        server.enqueue(new MockResponse().setBody("{\"cod\": 200, \"name\": \"Springfield\", \"main\": {\"temp\": 71.6}}"));

        RecordedRequest request = refresh();

        assertEquals("/data/2.5/weather", request.getRequestUrl().encodedPath());
        assertEquals("40.5", request.getRequestUrl().queryParameter("lat"));
        assertEquals("-74.25", request.getRequestUrl().queryParameter("lon"));
        assertEquals("imperial", request.getRequestUrl().queryParameter("units"));
        CurrentWeather stored = new Gson().fromJson(prefs.getString("weather.current_weather", null), CurrentWeather.class);
        assertEquals("Springfield", stored.getCityName());
        assertEquals(71.6, stored.getMainData().getTemp(), 0.001);
    }

    @Test
    public void anyOtherUnitsPreferenceAsksForMetric() throws Exception {
        // Any value other than the imperial default is expected to yield metric in the request.
        prefs.edit().putString("pref_weatherUnits", "si").commit();
        server.enqueue(new MockResponse().setBody("{\"cod\": 200}"));

        assertEquals("metric", refresh().getRequestUrl().queryParameter("units"));
    }

    @Test
    public void aFetchUnderSevenMinutesAgoIsNotRepeated() throws Exception {
        // Five minutes is under the seven-minute window, so no request is made and the stored time
        // stays as it was.
        long fiveMinutesAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5);
        prefs.edit().putLong("weather.last_fetch_time", fiveMinutesAgo).commit();

        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        service.onHandleWork(new Intent().setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS"));

        assertEquals(0, server.getRequestCount());
        assertEquals(fiveMinutesAgo, prefs.getLong("weather.last_fetch_time", 0));
    }

    @Test
    public void aFailedFetchStoresNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        // refresh runs its full polling loop here, because no fetch time is ever written. The
        // extra sleep and idle let any late callback run before absence is checked.
        refresh();
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.contains("weather.current_weather"));
        assertFalse(prefs.contains("weather.last_fetch_time"));
    }
}
