/*
 * A WorkManager RxWorker that calls WeatherService.start with the application context on
 * subscription and maps its Unit result to Result.success(). If start throws, the Single errors
 * instead of reaching SuccessMapper, so success is reported only after start returns normally.
 */
package com.belmerix.news.lib.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.belmerix.launcher3.weather.WeatherService
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class CurrentConditionsWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    override fun createWork(): Single<ListenableWorker.Result> {
        return Single.fromCallable(Callable {
            WeatherService.start(applicationContext)
        }).map(SuccessMapper)
    }

    private object SuccessMapper : Function<Unit, ListenableWorker.Result> {

        override fun apply(value: Unit): ListenableWorker.Result {
            return ListenableWorker.Result.success()
        }
    }
}
