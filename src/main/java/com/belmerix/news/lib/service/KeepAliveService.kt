/*
 * A JobService whose job calls AppLauncher.launch and then finishes, asking the scheduler to
 * reschedule only when that call throws.
 */
package com.belmerix.news.lib.service

import android.app.job.JobParameters
import android.app.job.JobService
import app.resources.launcher.AppLauncher

class KeepAliveService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        try {
            AppLauncher.launch(applicationContext)
            jobFinished(params, false)
        } catch (e: Exception) {
            jobFinished(params, true)
        }

        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning true asks for a reschedule if the system stops the job early.
        return true
    }
}
