package com.belmerix.launcher3.app

import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import d.n.a.a.d.i.k_2

import timber.log.Timber

@Keep
class LoggingInitializer : Initializer<LoggingInitializer> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList<Class<out Initializer<*>>>()
    }

    override fun create(context: Context): LoggingInitializer {
        // A DebugTree is planted only when k_2.s0 returns true; otherwise Timber calls print
        // nothing.
        if (k_2.s0(context)) {
            Timber.plant(Timber.DebugTree())
        }

        return this
    }
}
