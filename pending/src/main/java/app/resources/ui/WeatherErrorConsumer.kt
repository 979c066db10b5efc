package app.resources.ui

import android.app.Activity
import android.widget.Toast
import app.resources.R
import io.reactivex.functions.Consumer
import timber.log.Timber

/** Logs a failed weather request and tells the user. */
class WeatherErrorConsumer(private val activity: Activity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "weather request failed")
        Toast.makeText(activity, R.string.toast_weather_error, Toast.LENGTH_SHORT).show()
    }
}
