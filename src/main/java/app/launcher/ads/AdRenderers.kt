/*
 * Defaults for the launcher's MoPub ads: banners ask for title, text, icon and call-to-action,
 * native ads ask for every asset, and both use the generic renderer over the same large layout.
 */
package app.launcher.ads

import app.common.news.lib.ads.renderer.MopubRenderer
import app.launcher.R
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.RequestParameters.NativeAdAsset
import java.util.EnumSet

/** The default renderers and asked-for assets of native banners and native ads. */
object AdRenderers {
    val bannerAssets: EnumSet<NativeAdAsset> = EnumSet.of(NativeAdAsset.TITLE, NativeAdAsset.TEXT, NativeAdAsset.ICON_IMAGE, NativeAdAsset.CALL_TO_ACTION_TEXT)
    val nativeAssets: EnumSet<NativeAdAsset> = EnumSet.allOf(NativeAdAsset::class.java)

    /**
     * Each call returns a new array and a new renderer.
     */
    fun bannerRenderers(): Array<MoPubAdRenderer<*>> = arrayOf(MopubRenderer(R.layout.cc_native_ad_lg_mopub))

    fun nativeRenderers(): Array<MoPubAdRenderer<*>> = arrayOf(MopubRenderer(R.layout.cc_native_ad_lg_mopub))
}
