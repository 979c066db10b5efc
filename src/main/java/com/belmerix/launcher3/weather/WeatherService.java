/*
 * Fetches the current weather for the last known location in the background and saves it as JSON
 * in the preferences, together with the fetch time. start queues the work. onHandleWork
 * rate-limits by the stored fetch time, picks the units, runs the location and weather calls on an
 * io thread, and hands the result to handleWeatherResponse, which stores it only for response code
 * 200 and then stops the service.
 */
package com.belmerix.launcher3.weather;

import android.content.Context;
import android.content.Intent;

import app.core.location.LocationRepository;
import app.launcher.prefs.PreferenceStore;

import com.belmerix.weather.api.OpenWeatherMapService;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import androidx.core.app.JobIntentService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;

import timber.log.Timber;

public class WeatherService extends JobIntentService {
    public static void start(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS");
        // JobIntentService requires the same job id for all work enqueued for this service.
        enqueueWork(context, WeatherService.class, 3214, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getAction();
        Timber.d("onHandleWork: action = [" + action + "]");
        if ("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS".equals(action)) {
            long lastUpdate = PreferenceStore.getInstance(this)
                    .getPreferences()
                    .getLong("weather.last_fetch_time", 0L);

            // The fetch time defaults to 0, so a first run fetches. With a fetch stored at time T,
            // a call at T+5 min is skipped and a call at T+7 min (420000 ms later) proceeds.
            boolean canFetch = System.currentTimeMillis() - lastUpdate >= TimeUnit.MINUTES.toMillis(7L);

            if (canFetch) {
                // fetch current weather
                OWM.Unit units = "us".equals(PreferenceStore.getInstance(this)
                        .getPreferences()
                        .getString("pref_weatherUnits", "us")) ? OWM.Unit.IMPERIAL : OWM.Unit.METRIC;

                // Any error from the location or weather call becomes an empty CurrentWeather, so
                // handleWeatherResponse still runs and reaches stopSelf. onHandleWork returns
                // without waiting for the result.
                LocationRepository.getInstance(this)
                        .getLastLocation()
                        .flatMap(location -> OpenWeatherMapService.INSTANCE.getCurrentWeather(this, location.latitude, location.longitude, units))
                        .onErrorReturnItem(new CurrentWeather())
                        .doOnNext(this::handleWeatherResponse)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();

            } else {
                Timber.d("onHandleWork: skip fetch, rate limit");
                stopSelf();
            }
        }
    }

    public void handleWeatherResponse(CurrentWeather result) throws Exception{
        Integer respCode = -1;
        if (result != null && (respCode = result.getRespCode()) != null && respCode == 200) {
            PreferenceStore.getInstance(this)
                    .edit()
                    .putString("weather.current_weather", new Gson().toJson(result))
                    .putLong("weather.last_fetch_time", System.currentTimeMillis())
                    .apply();
        } else {
            Timber.d("onResponse: invalid current weather response, %s", respCode);
        }
        stopSelf();
    }
}
