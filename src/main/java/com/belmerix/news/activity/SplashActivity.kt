/*
 * Shows the splash layout while MoPub loads the consent dialog. The app then leaves for the main
 * news screen through continueAfterConsent, either when that is called directly or on a later
 * resume once isConsentSetUp is true.
 */
package com.belmerix.news.activity

import android.content.Intent
import android.os.Bundle
import app.resources.ui.BaseActivity
import app.splash.GdprConsentListener
import com.belmerix.news.R
import com.belmerix.news.lib.activity.CustomContentActivity
import com.mopub.common.MoPub

/** The launcher activity: asks for GDPR consent through MoPub, then opens the news screen. */
class SplashActivity : BaseActivity() {
    /**
     * Set from outside this class. onResume reads it to move on when the activity comes back into
     * view.
     */
    var isConsentSetUp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val personalInfoManager = MoPub.getPersonalInformationManager()
        // The listener receives this activity along with the manager.
        personalInfoManager.loadConsentDialog(GdprConsentListener(personalInfoManager, this))
    }

    override fun onResume() {
        super.onResume()
        // back from the consent dialog
        if (isConsentSetUp) continueAfterConsent(this)
    }

    companion object {
        @JvmStatic
        fun continueAfterConsent(activity: SplashActivity) {
            // finish removes the splash from the back stack, so Back from the news screen does not
            // return here.
            activity.startActivity(Intent(activity, CustomContentActivity::class.java))
            activity.finish()
        }
    }
}
