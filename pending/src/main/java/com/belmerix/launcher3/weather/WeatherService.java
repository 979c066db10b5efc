package com.belmerix.launcher3.weather;

import android.content.Context;
import android.content.Intent;

import app.launcher.location.LocationProvider;
import app.launcher.prefs.PreferenceStore;

import com.belmerix.weather.api.OpenWeatherMapService;

import d.m.f.j_2;

import java.util.concurrent.TimeUnit;

import k.i.e.e;

import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;

/**
 * Fetches current weather at most once every seven minutes and stores the JSON and fetch time in
 * preferences.
 */
public class WeatherService extends e {
    public static void start(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS");
        e.a(context, WeatherService.class, 3214, intent);
    }

    @Override
    public void e(Intent intent) {
        String action = intent.getAction();
        z.a.a.d_5.a("onHandleWork: action = [" + action + "]");
        if ("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS".equals(action)) {
            // A missing timestamp reads as 0, so the first run always fetches.
            long lastUpdate = PreferenceStore.getInstance(this)
                    .getPreferences()
                    .getLong("weather.last_fetch_time", 0L);

            // Seven minutes is 420000 ms. A fetch 5 minutes ago gives 300000, which is below that,
            // so the fetch is skipped. A clock set backwards also gives a negative gap and a skip.
            boolean canFetch = System.currentTimeMillis() - lastUpdate >= TimeUnit.MINUTES.toMillis(7L);

            // The timestamp advances only after a 200 response, so a failed fetch does not block
            // the next attempt.
            if (canFetch) {
                // fetch current weather
                OWM.Unit units = "us".equals(PreferenceStore.getInstance(this)
                        .getPreferences()
                        .getString("pref_weatherUnits", "us")) ? OWM.Unit.IMPERIAL : OWM.Unit.METRIC;

                // A missing units preference counts as "us", which gives imperial; any other
                // stored value gives metric.
                LocationProvider.getInstance(this)
                        .getLastLocation()
                        .c(location -> OpenWeatherMapService.INSTANCE.getCurrentWeather(this, location.latitude, location.longitude, units))
                        .h(new CurrentWeather())
                        .b(this::handleWeatherResponse, q.b.u.b.a.c,
                        q.b.u.b.a.b, q.b.u.b.a.b)
                        .k(q.b.v.a.c)
                        .g(q.b.q.a.a.a())
                        .i(q.b.u.b.a.c, q.b.u.b.a.d_5,
                        q.b.u.b.a.b, q.b.u.b.a.c);

            } else {
                z.a.a.d_5.a("onHandleWork: skip fetch, rate limit");
                // The skip path stops the service here. The fetch path stops it in
                // handleWeatherResponse.
                stopSelf();
            }
        }
    }

    public void handleWeatherResponse(CurrentWeather result) throws Exception{
        Integer respCode = -1;
        // respCode is assigned inside the condition so the log below shows the actual code. It
        // stays -1 when the result or its code is null.
        if (result != null && (respCode = result.getRespCode()) != null && respCode == 200) {
            PreferenceStore.getInstance(this)
                    .edit()
                    .putString("weather.current_weather", new j_2().i(result))
                    .putLong("weather.last_fetch_time", System.currentTimeMillis())
                    .apply();
        } else {
            z.a.a.d_5.a("onResponse: invalid current weather response, %s", respCode);
        }
        // The service stops whether or not the response was stored.
        stopSelf();
    }
}
