/*
 * Handles the MoPub GDPR consent dialog. If the dialog loads and shows, the splash activity is
 * marked as having consent set up. If it fails to load or to show, the splash flow continues
 * through continueAfterConsent.
 */
package app.splash

import com.mopub.common.privacy.ConsentDialogListener
import com.mopub.common.privacy.PersonalInfoManager
import com.mopub.mobileads.MoPubErrorCode
import com.belmerix.news.activity.SplashActivity
import timber.log.Timber

internal class GdprConsentListener(
  private val personalInfoManager: PersonalInfoManager,
  private val activity: SplashActivity
) : ConsentDialogListener {

  override fun onConsentDialogLoaded() {
    if (!personalInfoManager.showConsentDialog()) {
      Timber.d("showGdprDialog: consent dialog failed to show.")
      SplashActivity.continueAfterConsent(activity)
    } else {
      activity.isConsentSetUp = true
    }
  }

  override fun onConsentDialogLoadFailed(moPubErrorCode: MoPubErrorCode) {
    Timber.d("showGdprDialog: consent dialog failed to load.")
    SplashActivity.continueAfterConsent(activity)
  }
}
