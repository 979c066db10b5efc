/*
 * Makes OpenWeatherMap requests through owm-japis' Retrofit interfaces. create builds a fresh
 * Retrofit client on every call from the app's shared HTTP client. It adds units and appid to
 * every query and registers FeelsLikeAdapterFactory so that main.feels_like is kept. execute runs
 * a call synchronously and returns only a successful body. getCurrentWeather wraps both in an
 * Observable, so nothing is sent until it is subscribed, and the request runs on the subscriber's
 * scheduler.
 */
package com.belmerix.weather.api

import android.content.Context
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.news.R
import com.belmerix.weather.api.model.FeelsLikeAdapterFactory
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.aksingh.owmjapis.api.CurrentWeatherAPI
import net.aksingh.owmjapis.core.OWM
import net.aksingh.owmjapis.model.CurrentWeather
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** OpenWeatherMap's API through the app's shared HTTP client, with owm-japis' request interfaces and models. */
object OpenWeatherMapService {

    /** An owm-japis API interface whose requests carry the units and the app's API key. */
    fun <T> create(context: Context, unit: OWM.Unit, api: Class<T>): T {
        val appId = context.getString(R.string.owm_api_key)
        // newBuilder leaves the shared client untouched while reusing its connection pool and
        // settings. The interceptor rewrites the URL of every request this Retrofit instance
        // makes.
        val client = HttpClientInitializer.getInstance().newBuilder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder()
                .addQueryParameter("units", unit.value).addQueryParameter("appid", appId).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        return Retrofit.Builder().baseUrl("https://api.openweathermap.org/data/2.5/").client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().registerTypeAdapterFactory(FeelsLikeAdapterFactory).create()))
            .build().create(api)
    }

    /** The body of the answer; an HttpException when it is not 2xx. */
    fun <T> execute(call: Call<T>): T {
        val response = call.execute()
        if (!response.isSuccessful) throw HttpException(response)
        // A 2xx answer with no body ends in a NullPointerException from the !! operator.
        return response.body()!!
    }

    fun getCurrentWeather(context: Context, latitude: Double, longitude: Double, unit: OWM.Unit): Observable<CurrentWeather> =
        Observable.fromCallable { execute(create(context, unit, CurrentWeatherAPI::class.java).getCurrentWeatherByCoords(latitude, longitude)) }
}
