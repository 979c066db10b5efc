/*
 * Small Kotlin shortcuts over platform and app helpers. canLoadImages is true on every device
 * below API 24, which has no Data Saver. From API 24 on, it is false only while Data Saver blocks
 * this app; whitelisted or off both count as allowed.
 */
package com.belmerix.common.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.launcher.prefs.PreferenceStore
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Images load unless Data Saver restricts background data. */
fun Context.canLoadImages(): Boolean = Build.VERSION.SDK_INT < 24 ||
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).restrictBackgroundStatus !=
    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

fun Context.imageLoader(): RequestManager = Glide.with(this)

val Application.preferenceStore: PreferenceStore get() = PreferenceStore.getInstance(this)

/**
 * Forwards to AppUtils.trackEvent; a null params map goes through as null.
 */
fun trackEvent(context: Context, name: String, params: Map<String, String>?) = AppUtils.trackEvent(context, name, params)
