// Stand-in for Adjust's install-referrer reader (not served): there is no Play Store here, so it
// answers only with a referrer that a test has set, as the Play Store would.
package com.adjust.sdk;

import android.content.Context;

public class InstallReferrer {
    public static String referrer;

    private final InstallReferrerReadListener listener;

    public InstallReferrer(Context context, InstallReferrerReadListener listener) {
        this.listener = listener;
    }

    public void startConnection() {
        if (referrer != null) listener.onInstallReferrerRead(new ReferrerDetails(referrer));
    }
}
