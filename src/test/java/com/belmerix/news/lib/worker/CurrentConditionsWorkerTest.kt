/*
 * Runs the current-conditions worker once and checks that it succeeds and leaves exactly one
 * pending JobScheduler job, with the asserted id, that targets the weather service class; single()
 * fails if there are none or several.
 */
package com.belmerix.news.lib.worker

import android.app.job.JobScheduler
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CurrentConditionsWorkerTest {
    @Test
    fun workEnqueuesTheWeatherServiceJob() {
        val app = RuntimeEnvironment.getApplication()

        val result = TestListenableWorkerBuilder.from(app, CurrentConditionsWorker::class.java).build().startWork().get()

        assertEquals(Result.success(), result)
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(3214, job.id)
        assertEquals("com.belmerix.launcher3.weather.WeatherService", job.service.className)
    }
}
