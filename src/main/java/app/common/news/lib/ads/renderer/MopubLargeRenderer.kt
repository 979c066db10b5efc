/*
 * Supports only a static ad whose simple class name is exactly VideoNativeAd; other static ads are
 * refused.
 */
package app.common.news.lib.ads.renderer

import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.StaticNativeAd

/** Shows a large (video) MoPub native ad, its VideoNativeAd, in the given layout. */
class MopubLargeRenderer(layoutId: Int) : MopubRenderer(layoutId) {
    override fun supports(ad: BaseNativeAd): Boolean = ad is StaticNativeAd && ad.javaClass.simpleName == "VideoNativeAd"
}
