package app.splash

import com.mopub.common.privacy.ConsentDialogListener
import com.mopub.common.privacy.PersonalInfoManager
import com.mopub.mobileads.MoPubErrorCode
import com.belmerix.news.activity.SplashActivity
import z.a.a.d_5

internal class GdprConsentListener(
  private val personalInfoManager: PersonalInfoManager,
  private val activity: SplashActivity
) : ConsentDialogListener {

  override fun onConsentDialogLoaded() {
    // When showConsentDialog returns false, splash continues instead of waiting.
    if (!personalInfoManager.showConsentDialog()) {
      d_5.a("showGdprDialog: consent dialog failed to show.")
      SplashActivity.continueAfterConsent(activity)
    } else {
      // Set only when the dialog was actually shown.
      activity.isConsentSetUp = true
    }
  }

  override fun onConsentDialogLoadFailed(moPubErrorCode: MoPubErrorCode) {
    // A load failure also lets splash continue.
    d_5.a("showGdprDialog: consent dialog failed to load.")
    SplashActivity.continueAfterConsent(activity)
  }
}
