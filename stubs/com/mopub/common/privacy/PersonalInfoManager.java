// Stand-in for MoPub's PersonalInfoManager (not served): the consent dialog comes from MoPub's
// server, so it loads only when a test chooses a fill (MoPub.fill), and then shows.
package com.mopub.common.privacy;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {
    private boolean loaded;

    public void loadConsentDialog(ConsentDialogListener listener) {
        MoPub.post(() -> {
            loaded = MoPub.fill;
            if (loaded) listener.onConsentDialogLoaded();
            else listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
        });
    }

    /**
     * Only reports loaded; MoPub's opens the consent dialog.
     */
    public boolean showConsentDialog() {
        return loaded;
    }
}
