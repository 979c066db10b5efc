/*
 * Starts attribution tracking when the process starts and sends attribution callbacks back into
 * the application. The two listeners built in onCreate both hold this instance. The first
 * attribution leads to one install-referrer read, which is reported together with it. Later
 * attributions are only logged.
 */
package com.belmerix.news

import app.attribution.AttributionListener
import app.attribution.ComponentApplication
import app.attribution.DeeplinkListener
import app.attribution.InstallReferrerListener
import app.lifecycle.AdjustLifecycleCallbacks
import app.resources.data.ArticleDao
import app.resources.data.FeedDao
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.InstallReferrer
import timber.log.Timber

/** The application: builds the graph and is injected by it, and reports attribution to Adjust. */
class NewsApplication : ComponentApplication() {
    /**
     * Assigned from outside this class; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var feedDao: FeedDao
    lateinit var articleDao: ArticleDao

    override fun onCreate() {
        // The base class's setup runs before the SDK is configured, so this instance is fully
        // created when it is handed to the listeners and the config.
        super.onCreate()
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        // The SDK is always started in the production environment, with the app token read from
        // string resources.
        val config = AdjustConfig(this, getString(R.string.adjust_app_token), AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setOnAttributionChangedListener(AttributionListener(this))
        config.setOnDeeplinkResponseListener(DeeplinkListener(this))
        Adjust.onCreate(config)
    }

    /** Reads the install referrer, which InstallReferrerListener reports with the attribution. */
    fun handleFirstAttribution(attribution: AdjustAttribution) {
        // startConnection starts the lookup. Each call builds a new listener around the given
        // attribution, so a second call reads the referrer again.
        InstallReferrer(this, InstallReferrerListener(this, attribution)).startConnection()
    }

    /** A later attribution changes nothing that was reported with the first one. */
    fun handleAttributionUpdate(attribution: AdjustAttribution) {
        // Only the tracker name is written, at debug level. Nothing is stored or reported.
        Timber.d("attribution updated: %s", attribution.trackerName)
    }
}
