/*
 * Top-level shortcuts to AppUtils for pixel sizes, the image loader and the settings store, plus a
 * lookup of the navigation bar height.
 */
package com.common.util

import android.content.Context
import app.launcher.prefs.PreferenceStore
import app.util.AppUtils
import com.bumptech.glide.RequestManager

fun dpToPx(dp: Int): Int = AppUtils.dpToPx(dp)

fun getRequestManager(context: Context): RequestManager = AppUtils.getImageLoader(context)

fun getSettings(context: Context): PreferenceStore = AppUtils.getSettings(context)

/** The height of the system navigation bar, 0 where the platform has none. */
fun getNavigationBarHeight(context: Context): Int {
    // getIdentifier returns 0 when the platform defines no such dimension, which the id > 0 check
    // turns into a height of 0.
    val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
