/*
 * Small helpers for views: the navigation bar height, an icon tint from the theme, a Glide request
 * manager and a layout inflater.
 */
package com.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Height of the system navigation bar in pixels, 0 when the device has none. */
fun Activity.getBottomNavBarHeight(): Int {
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** The colour that icons take beside text of the theme. */
fun getIconTintColor(context: Context): Int = AppUtils.getThemeColor(context, android.R.attr.textColorSecondary)

/**
 * Glide.with ties requests to this context's lifecycle when it is an Activity; an application
 * context keeps them for as long as the app runs.
 */
fun Context.glide(): RequestManager = Glide.with(this)

fun layoutInflaterOf(context: Context): LayoutInflater = LayoutInflater.from(context)
