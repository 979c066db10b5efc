/*
 * Supplies the reader-mode ad lists with a repeat interval derived from the screen height, and
 * with the renderers for each network's native ad layout.
 */
package app.main.news.reader.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.common.news.lib.ads.renderer.AdmobRenderer
import app.common.news.lib.ads.renderer.FacebookRenderer
import app.common.news.lib.ads.renderer.MopubLargeRenderer
import app.common.news.lib.ads.renderer.MopubRenderer
import app.main.news.reader.R
import com.mopub.nativeads.MoPubAdRenderer

/** Native ads of the reader-mode lists: how often they repeat and which renderers draw them. */
object AdConfig {
    /** One ad about every screenful: how many rows of the given layout fill the screen's height (at least 2). */
    fun repeatingPositions(context: Context, rowLayoutId: Int): Int {
        val metrics = context.resources.displayMetrics
        val row = LayoutInflater.from(context).inflate(rowLayoutId, null)
        // The row is measured at the full screen width with an unbounded height, so measuredHeight
        // is its natural height.
        row.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // With a 1920 px screen and a 300 px row, the result is 6. A 0 px row is treated as 1 px,
        // and a row taller than the screen still gives 2.
        return maxOf(2, metrics.heightPixels / maxOf(1, row.measuredHeight))
    }

    /**
     * The last two renderers draw the same layout.
     */
    fun renderers(): Array<MoPubAdRenderer<*>> = arrayOf(
            AdmobRenderer(R.layout.cc_native_ad_lg_admob),
            FacebookRenderer(R.layout.cc_native_ad_lg_facebook),
            MopubRenderer(R.layout.cc_native_ad_lg_mopub),
            MopubLargeRenderer(R.layout.cc_native_ad_lg_mopub))
}
