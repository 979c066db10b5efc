/*
 * Routes each Adjust attribution change to the application, picking first-attribution or update
 * handling based on a stored preference flag.
 */
package app.attribution

import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.belmerix.news.NewsApplication
import app.launcher.prefs.PreferenceStore

class AttributionListener(private val app: NewsApplication) : OnAttributionChangedListener {
    override fun onAttributionChanged(attribution: AdjustAttribution) {
        // The "app_open" flag is written true by InstallReferrerListener after it logs the
        // app_open event, so until then every change counts as first attribution.
        if (!PreferenceStore.getInstance(app).preferences.getBoolean("app_open", false)) {
            app.handleFirstAttribution(attribution)
        } else {
            app.handleAttributionUpdate(attribution)
        }
    }
}
