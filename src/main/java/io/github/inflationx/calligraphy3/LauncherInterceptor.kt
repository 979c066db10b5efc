package io.github.inflationx.calligraphy3

import io.github.inflationx.viewpump.Interceptor

/** The app's ViewPump interceptor: Calligraphy's font interceptor with the default configuration. */
class LauncherInterceptor : Interceptor by CalligraphyInterceptor(CalligraphyConfig.Builder().build())
