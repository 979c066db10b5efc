/*
 * Initializes WorkManager by hand with a configuration that logs only errors. Workers are built by
 * the HiltWorkerFactory taken from the application's Hilt entry point, and the resulting instance
 * is returned.
 */
package com.belmerix.launcher3.app

import android.content.Context
import android.util.Log

import androidx.annotation.Keep
import androidx.hilt.work.HiltWorkerFactory
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager

import dagger.hilt.android.EntryPointAccessors

@Keep
class WorkManagerInitializer : Initializer<WorkManager> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList<Class<out Initializer<*>>>();
    }

    override fun create(context: Context): WorkManager {
        val workManagerConfiguration = Configuration.Builder()
            .setMinimumLoggingLevel(Log.ERROR)
            .setWorkerFactory(EntryPointAccessors.fromApplication(context.applicationContext, ConfigurationProvider::class.java).configuration)
            .build();
        // WorkManager.initialize throws if WorkManager is already initialized, so its default
        // automatic initialization must not run as well.
        WorkManager.initialize(context, workManagerConfiguration)
        return WorkManager.getInstance(context);
    }

    /**
     * Read through EntryPointAccessors.fromApplication to reach the HiltWorkerFactory.
     */
    interface ConfigurationProvider {
        val configuration: HiltWorkerFactory
    }
}
