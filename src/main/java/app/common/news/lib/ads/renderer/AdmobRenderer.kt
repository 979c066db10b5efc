/*
 * Matches on the ad's runtime simple class name, so only that exact class is taken, not a subclass
 * with another name.
 */
package app.common.news.lib.ads.renderer

import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.StaticNativeAd

/** Shows a native ad that AdMob served through MoPub mediation (its GooglePlayServicesNativeAd) in the given layout. */
class AdmobRenderer(layoutId: Int) : MopubRenderer(layoutId) {
    override fun supports(ad: BaseNativeAd): Boolean = ad is StaticNativeAd && ad.javaClass.simpleName == "GooglePlayServicesNativeAd"
}
