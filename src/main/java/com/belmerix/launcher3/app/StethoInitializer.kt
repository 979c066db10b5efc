/*
 * An App Startup initializer with no dependencies, whose create returns without doing any work.
 * Keep stops code shrinking from removing the class, which is found by its name.
 */
package com.belmerix.launcher3.app

import android.content.Context
import androidx.annotation.Keep
import androidx.startup.Initializer

/**
 * Runs before HttpClientInitializer. Stetho, the debug bridge it would start, is not served, and
 * nothing in the app calls it, so there is nothing to start.
 */
@Keep
class StethoInitializer : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
    }
}
