package com.belmerix.launcher3.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import app.analytics.Analytics
import app.launcher.R
import app.launcher.ads.AdRenderers
import app.util.AppUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import timber.log.Timber

/**
 * Extension of [FrameLayout] that shows a MoPub native ad and observes the calling container's
 * lifecycle, so that its own [MoPubNative] is destroyed when that lifecycle is destroyed.
 *
 * To make use of this implementation, use it without having to call [MoPubNative.destroy]
 * yourself; [onDestroy] does it.
 *
 * The ad unit, ad size, screen and adjust tokens can also be set with the
 * [app:nativeAdUnit], [app:nativeBanner], [app:nativeScreen], [app:nativeClickToken] and
 * [app:nativeImpressionToken] attributes.
 */
@Keep
class LifecycleAwareNativeAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr),
        LifecycleObserver,
        MoPubNative.MoPubNativeNetworkListener,
        NativeAd.MoPubNativeEventListener {

    private var mMoPubNative: MoPubNative? = null
    var eventListener: NativeAd.MoPubNativeEventListener? = null
    var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    var banner: Boolean = true
        set(value) {
            // Once the first request has created the native ad, changes to these settings are
            // logged and dropped. The click and impression tokens have no such guard.
            if (mMoPubNative != null) Timber.w("cannot set the ad size after a request has been made")
            else field = value
        }
    var adUnit: String? = null
        set(value) {
            if (mMoPubNative != null) Timber.w("cannot set the ad unit after a request has been made")
            else field = value
        }
    var screen: String? = null
        set(value) {
            if (mMoPubNative != null) Timber.w("cannot set the ad screen after a request has been made")
            else field = value
        }
    var renderers: Array<MoPubAdRenderer<*>>? = null
        set(value) {
            if (mMoPubNative != null) Timber.w("cannot set the renderers after a request has been made")
            else field = value
        }
    var clickToken: String? = null
    var impressionToken: String? = null

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.LifecycleAwareNativeAdView).apply {
                adUnit = getString(R.styleable.LifecycleAwareNativeAdView_nativeAdUnit)
                // Passing the current value as the default keeps `true` when the attribute is
                // absent.
                banner = getBoolean(R.styleable.LifecycleAwareNativeAdView_nativeBanner, banner)
                screen = getString(R.styleable.LifecycleAwareNativeAdView_nativeScreen)
                clickToken = getString(R.styleable.LifecycleAwareNativeAdView_nativeClickToken)
                impressionToken = getString(R.styleable.LifecycleAwareNativeAdView_nativeImpressionToken)
            }.recycle()
        }
    }

    private fun onAdjustEvent(token: String) {
        try {
            // Tracking failures are only logged, so ad callbacks continue.
            AppUtils.trackAdjustEvent(token)
        } catch (e: Exception) {
            Timber.e("onAdjustEvent: error logging adjust event, ${e.message}")
        }
    }

    private fun onEvent(event: String, vararg params: kotlin.Pair<String, String>) {
        try {
            val paramsMap = hashMapOf(*params)
            // Only keys the caller already passed are replaced. For example, the ad's own unit id
            // is overwritten by `adUnit` when that is set.
            if (paramsMap.containsKey("ad_unit") && !adUnit.isNullOrEmpty()) paramsMap["ad_unit"] = adUnit as String
            if (paramsMap.containsKey("screen") && !screen.isNullOrEmpty()) paramsMap["screen"] = screen as String
            Analytics.getInstance(context)?.apply {
                // An empty map is sent as null params.
                if(paramsMap.isNotEmpty()){
                    logEvent(event, paramsMap, null)
                }else {
                    logEvent(event, null, null)
                }
            }
        } catch (e: Exception) {
            Timber.e("onEvent: error logging event, ${e.message}")
        }
    }

    /**
     * Requests an advertisement
     */
    fun makeRequest(lifecycle: Lifecycle) {
        // When ads are disabled the view is hidden and no request or SDK initialization happens.
        if (AppUtils.isAdsDisabled(context.contentResolver)) {
            visibility = View.GONE
            return
        }

        // the ad unit must be set in order to do anything
        if (adUnit.isNullOrEmpty()) return

        // if the sdk is already initialized then go ahead request ads,
        // otherwise wait for initialized then request ads.
        if (MoPub.isSdkInitialized()) {
            // create native ad if there is none, otherwise just request for a new ad
            if (mMoPubNative == null) {
                // Built once, with the first lifecycle given. Later calls only request a new ad
                // and register no further observer. `adUnit` was checked non-empty above. Custom
                // renderers replace the banner or native defaults.
                mMoPubNative = MoPubNative(context, adUnit!!, this).apply {
                    // register the renderers used for each item
                    (if (renderers.isNullOrEmpty()) {
                        if (banner) AdRenderers.bannerRenderers()
                        else AdRenderers.nativeRenderers()
                    } else {
                        renderers!!
                    }).forEach { registerAdRenderer(it) }

                    // register the localExtras
                    setLocalExtras(mapOf("native_banner" to banner))
                }
                // add this as lifecycle observer
                lifecycle.addObserver(this)
            }
            mMoPubNative!!.makeRequest(RequestParameters.Builder()
                    .desiredAssets(if (banner) AdRenderers.bannerAssets else AdRenderers.nativeAssets)
                    .build())
        } else {
            // a quick initialize of moPub sdk if not yet done
            MoPub.initializeSdk(
                    context,
                    SdkConfiguration.Builder(adUnit!!).build(),
                    object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            // Runs the whole method again after initialization, including the
                            // ads-disabled check.
                            makeRequest(lifecycle)
                        }
                    })
        }
    }

    override fun onClick(view: View?) {
        Timber.d("onClick: ")
        onEvent("ad_native_clicked")
        // also track an adjust event if clickToken is supplied
        if (!clickToken.isNullOrEmpty()) {
            onAdjustEvent(clickToken!!)
        }
        eventListener?.also { it.onClick(view) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Timber.d("onDestroy: ")
        // Frees the native ad and drops any rendered ad view.
        mMoPubNative?.destroy()
        removeAllViews()
    }

    override fun onImpression(view: View?) {
        Timber.d("onImpression: ")
        onEvent("ad_native_impression")
        if (!impressionToken.isNullOrEmpty()) {
            onAdjustEvent(impressionToken!!)
        }
        eventListener?.also { it.onImpression(view) }
    }

    override fun onNativeFail(code: NativeErrorCode?) {
        if (code != null) {
            Timber.d("onNativeFail: error code = $code")
            onEvent(
                    "ad_native_failed",
                    "error_msg" to code.name,
                    "error_code" to code.intCode.toString())
            // hide this view if it was attached to the window
            if (isAttachedToWindow) {
                // With a non-null code the view is hidden only while attached. A null code below
                // always hides it.
                visibility = View.GONE
            }
        } else {
            Timber.e("onNativeFail: invalid error code")
            visibility = View.GONE
        }
        // notify the attached network listener
        networkListener?.also { it.onNativeFail(code) }
    }

    override fun onNativeLoad(ad: NativeAd?) {
        if (ad != null) {
            Timber.d("onNativeLoad: ")
            onEvent("ad_native_loaded",
                    "ad_unit" to ad.adUnitId,
                    "class_name" to ad.moPubAdRenderer.javaClass.simpleName)
            // When detached, a loaded ad is not shown, but the network listener is still notified.
            if (isAttachedToWindow) {
                // render the ad
                ad.setMoPubNativeEventListener(this)
                val adView = ad.createAdView(context, this).also {
                    ad.prepare(it)
                    ad.renderAdView(it)
                }
                // add the ad
                removeAllViews()
                // The earlier views are cleared first, so only one ad view is ever a child.
                AppUtils.prepareView(adView)
                addView(adView)
                visibility = View.VISIBLE
            }
        } else {
            Timber.e("onNativeLoad: invalid native ad")
            visibility = View.GONE
        }
        // notify the attached network listener
        networkListener?.also { it.onNativeLoad(ad) }
    }

}
