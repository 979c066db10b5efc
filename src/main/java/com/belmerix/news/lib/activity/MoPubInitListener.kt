/*
 * Runs once the ad SDK finishes initializing and loads ads for the given unit id into the
 * activity's ad adapter, except under Firebase Test Lab, where it only logs.
 */
package com.belmerix.news.lib.activity

import app.util.AppUtils
import com.mopub.common.SdkInitializationListener
import timber.log.Timber

internal class MoPubInitListener(
        private val adUnitId: String,
        private val activity: SingleRssFeedActivity) : SdkInitializationListener {
    override fun onInitializationFinished() {
        val resolver = activity.contentResolver
        val adapter = activity.adAdapter!!
        if (resolver != null && AppUtils.isFirebaseTestLab(resolver)) {
            Timber.d("loadAd: in FirebaseTestLab, not showing ads")
        } else {
            adapter.loadAds(adUnitId)
        }
    }
}
