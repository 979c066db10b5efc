/*
 * Selection is by the static ad's simple class name, which must be exactly FacebookNativeAd; every
 * other static ad is refused here.
 */
package app.common.news.lib.ads.renderer

import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.StaticNativeAd

/** Shows a native ad that Facebook Audience Network served through MoPub mediation (its FacebookNativeAd) in the given layout. */
class FacebookRenderer(layoutId: Int) : MopubRenderer(layoutId) {
    override fun supports(ad: BaseNativeAd): Boolean = ad is StaticNativeAd && ad.javaClass.simpleName == "FacebookNativeAd"
}
