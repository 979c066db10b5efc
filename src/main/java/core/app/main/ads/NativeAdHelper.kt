/*
 * Supplies the large native-ad renderer and starts ad loading for a MoPubRecyclerAdapter.
 */
package core.app.main.ads

import android.app.Activity
import app.common.news.lib.R
import app.common.news.lib.ads.renderer.MopubRenderer
import app.launcher.ads.AdRenderers
import app.util.AppUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.mopub.nativeads.RequestParameters

/** Native ads of the app's lists: the default renderer, and loading a list adapter's ads. */
object NativeAdHelper {
    @JvmStatic
    fun getAdRenderer(): MoPubAdRenderer<*> = MopubRenderer(R.layout.cc_native_ad_lg_mopub)

    /**
     * Loads the adapter's ads with the banner or the full native assets, initialising the SDK first
     * when needed; none on Firebase Test Lab.
     */
    @JvmStatic
    fun loadAds(activity: Activity, adapter: MoPubRecyclerAdapter, adUnitId: String, banner: Boolean) {
        if (AppUtils.isFirebaseTestLab(activity.contentResolver)) return
        if (!MoPub.isSdkInitialized()) {
            // The SDK is initialised with this ad unit, and the listener calls loadAds again once
            // it is ready. That second call passes the check and loads, so callers need not wait
            // for initialisation.
            MoPub.initializeSdk(activity, SdkConfiguration.Builder(adUnitId).build(),
                    SdkInitializationListener { loadAds(activity, adapter, adUnitId, banner) })
            return
        }
        // The adapter places the ads at the positions it was built with. The listed assets decide
        // which parts of each ad are requested.
        adapter.loadAds(adUnitId, RequestParameters.Builder()
                .desiredAssets(if (banner) AdRenderers.bannerAssets else AdRenderers.nativeAssets)
                .build())
    }
}
