/*
 * Logs one "app_open" analytics event once the install referrer has been read, combining two
 * sources. Non-empty Adjust attribution fields and the key=value pairs of the decoded referrer
 * each become a user property and an event parameter. Afterwards it sets the "app_open"
 * preference, which makes AttributionListener send later attribution changes to the update
 * handler.
 */
package app.attribution

import app.analytics.Analytics
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.InstallReferrerReadListener
import com.adjust.sdk.ReferrerDetails
import com.belmerix.news.NewsApplication
import app.launcher.prefs.PreferenceStore
import timber.log.Timber
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class InstallReferrerListener(private val app: NewsApplication, private val attribution: AdjustAttribution) :
    InstallReferrerReadListener {
    override fun onInstallReferrerRead(referrerDetails: ReferrerDetails?) {
        val analytics = Analytics.getInstance(app)
        val attributionParams = mutableMapOf<String, String>()
        // Null or empty attribution fields are skipped, so they neither set a user property nor
        // appear as an event parameter.
        if(attribution.network?.isNotEmpty() == true) {
            analytics.setUserProperty("attribution_network", attribution.network)
            attributionParams["attribution_network"] = attribution.network
        }
        if(attribution.campaign?.isNotEmpty() == true) {
            analytics.setUserProperty("attribution_campaign", attribution.campaign)
            attributionParams["attribution_campaign"] = attribution.campaign
        }
        if(attribution.creative?.isNotEmpty() == true) {
            analytics.setUserProperty("attribution_creative", attribution.creative)
            attributionParams["attribution_creative"] = attribution.creative
        }
        if(attribution.adgroup?.isNotEmpty() == true) {
            analytics.setUserProperty("attribution_adgroup", attribution.adgroup)
            attributionParams["attribution_adgroup"] = attribution.adgroup
        }
        if(attribution.adid?.isNotEmpty() == true) {
            analytics.setUserProperty("attribution_adid", attribution.adid)
            attributionParams["attribution_adid"] = attribution.adid
        }
        if(attribution.trackerName?.isNotEmpty() == true) {
            analytics.setUserProperty("attribution_trackerName", attribution.trackerName)
            attributionParams["attribution_trackerName"] = attribution.trackerName
        }

        // Each key=value pair of the decoded install referrer becomes a user property and an event parameter
        try {
            val referrer = referrerDetails?.installReferrer
            // When referrerDetails is null, decoding throws; the catch only logs it, and the event
            // is still sent with the attribution fields alone.
            val decodedReferrerString = URLDecoder.decode(referrer, StandardCharsets.UTF_8.name())
            val pairs = decodedReferrerString.split("&")
            for (pair in pairs) {
                val keyAndValue = pair.split("=")
                // Only pairs with exactly one "=" are kept: "utm_source=google" passes, while
                // "flag" or "a=b=c" is dropped. A referrer key equal to an attribution key
                // replaces its map value.
                if(keyAndValue.size == 2) {
                    analytics.setUserProperty(keyAndValue[0], keyAndValue[1])
                    attributionParams[keyAndValue[0]] = keyAndValue[1]
                }
            }
        } catch (e: Exception) {
            Timber.e("reportAppOpen: error parsing referrer string, " + e.message)
        }
        analytics.logEvent("app_open", attributionParams, null)
        // commit() writes synchronously, so the flag is stored before this method returns.
        PreferenceStore.getInstance(app).editor.putBoolean("app_open", true).commit()
    }
}
