package com.belmerix.launcher3.app

import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import app.util.AppUtils

import timber.log.Timber

@Keep
class LoggingInitializer : Initializer<LoggingInitializer> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList<Class<out Initializer<*>>>()
    }

    override fun create(context: Context): LoggingInitializer {
        // A DebugTree is planted only in a debuggable build; otherwise Timber calls print
        // nothing.
        if (AppUtils.isDevMode(context)) {
            Timber.plant(Timber.DebugTree())
        }

        return this
    }
}
