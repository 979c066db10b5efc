/*
 * Sets up the global ViewPump with LauncherInterceptor as its only interceptor and returns it,
 * with no other initializers required first.
 */
package com.belmerix.launcher3.app

import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import io.github.inflationx.calligraphy3.LauncherInterceptor
import io.github.inflationx.viewpump.ViewPump

@Keep
class ViewPumpInitializer : Initializer<ViewPump> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList<Class<out Initializer<*>>>();
    }

    override fun create(context: Context): ViewPump {
        ViewPump.init(ViewPump.builder()
            .addInterceptor(LauncherInterceptor())
            .build());

        // get returns the instance passed to init just above.
        return ViewPump.get();
    }
}
