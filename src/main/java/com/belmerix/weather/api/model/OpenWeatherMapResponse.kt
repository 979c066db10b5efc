/*
 * Holds one place's weather and keeps each parsed Main's feels-like temperature beside it.
 * FeelsLikeAdapterFactory reads every Main as a JSON tree and lets Gson's own adapter build the
 * object. It then stores feels_like for that object in a shared map, where Main.feelsLike looks it
 * up. A Main built any other way reads null.
 */
package com.belmerix.weather.api.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Collections
import java.util.WeakHashMap
import net.aksingh.owmjapis.model.CurrentWeather
import net.aksingh.owmjapis.model.param.ForecastData
import net.aksingh.owmjapis.model.param.Main
import net.aksingh.owmjapis.model.param.WeatherData

/** The weather of one place: current conditions, the hourly forecast and the daily forecast; all null when it could not be had. */
class OpenWeatherMapResponse(
    val currentWeather: CurrentWeather? = null,
    val hourlyList: List<WeatherData>? = null,
    val dailyList: List<ForecastData>? = null
)

/**
 * Weak keys let an entry go once its Main is collected, so a value lives only as long as that
 * object; the synchronized wrapper allows several request threads.
 */
private val feelsLikeByMain = Collections.synchronizedMap(WeakHashMap<Main, Double>())

/** The OWM JSON's main.feels_like, which owm-japis 2.5's Main does not hold: kept when the weather Gson reads a Main. */
val Main.feelsLike: Double?
    get() = feelsLikeByMain[this]

internal object FeelsLikeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != Main::class.java) return null
        // getDelegateAdapter skips this factory, so the delegate is Gson's normal Main adapter and
        // reading does not recurse into this one.
        val delegate = gson.getDelegateAdapter(this, type)
        val elements = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T {
                val json = elements.read(reader)
                val main = delegate.fromJsonTree(json)
                val feelsLike = (json as? JsonObject)?.get("feels_like")
                // A missing or JSON-null feels_like stores nothing, and feelsLike then returns
                // null.
                if (main != null && feelsLike != null && !feelsLike.isJsonNull) feelsLikeByMain[main as Main] = feelsLike.asDouble
                return main
            }
        }
    }
}
