/*
 * Renders a MoPub static native ad. createAdView inflates the layout given at construction and
 * renderAdView copies the ad's fields into it. supports takes any static ad, and subclasses narrow
 * it.
 */
package app.common.news.lib.ads.renderer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.news.lib.R
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.StaticNativeAd

/** Shows a MoPub native ad in the given layout: title, text and call to action. */
open class MopubRenderer(private val layoutId: Int) : MoPubAdRenderer<StaticNativeAd> {
    /**
     * attachToRoot is false, so the parent only supplies layout params; the caller attaches the
     * view.
     */
    override fun createAdView(context: Context, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(layoutId, parent, false)

    /**
     * Each lookup is null-safe, so a layout may leave out any of the three views and that field is
     * then skipped.
     */
    override fun renderAdView(view: View, ad: StaticNativeAd) {
        view.findViewById<TextView>(R.id.native_title)?.text = ad.title
        view.findViewById<TextView>(R.id.native_text)?.text = ad.text
        view.findViewById<TextView>(R.id.native_cta)?.text = ad.callToAction
    }

    override fun supports(ad: BaseNativeAd): Boolean = ad is StaticNativeAd
}
