/*
 * Nothing loads until load() is called. Set adListener first and, for a view built in code,
 * adUnitId and screen as well. load passes the view, the app's Analytics instance and screen to a
 * new MoPubBannerLoader, and ties it to the activity lifecycle when the context provides one.
 */
package com.belmerix.utilities.ads.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import app.analytics.Analytics
import app.core.feature.ads.R
import app.core.feature.ads.model.AdListener
import com.belmerix.utilities.ads.loader.MoPubBannerLoader
import com.mopub.mobileads.MoPubView

/**
 * The hub's banner view: a MoPub banner whose ad unit and screen come from the layout
 * (`app:adUnitId`, `app:adScreen`), loaded by [MoPubBannerLoader] on its activity's lifecycle.
 */
class HubAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MoPubView(context, attrs) {
    var adListener: AdListener? = null
    var screen: String? = null

    init {
        // A view built in code has no attributes, so adUnitId and screen stay unset until they are
        // assigned.
        if (attrs != null) {
            // The TypedArray is recycled once both values are read, as the platform requires.
            context.obtainStyledAttributes(attrs, R.styleable.HubAdView).apply {
                adUnitId = getString(R.styleable.HubAdView_adUnitId)
                screen = getString(R.styleable.HubAdView_adScreen)
            }.recycle()
        }
    }

    /** Loads the banner, reporting to [adListener]; it is destroyed with its activity. */
    fun load() {
        // When the context is not a LifecycleOwner, attachLifecycle receives null.
        MoPubBannerLoader(this, Analytics.getInstance(context), screen)
                .setListener(adListener)
                .attachLifecycle((context as? LifecycleOwner)?.lifecycle)
    }
}
