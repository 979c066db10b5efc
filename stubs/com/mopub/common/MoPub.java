// Stand-in for the MoPub SDK entry point (not served): initialises locally; `fill` says whether ad requests are answered with an ad (false: no fill).
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {
    /** Whether MoPub stand-in ads answer "loaded"; the app's own run sees no fill. */
    public static boolean fill;
    public static boolean sdkInitialized;
    private static final com.mopub.common.privacy.PersonalInfoManager personalInfoManager =
            new com.mopub.common.privacy.PersonalInfoManager();

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * The context and configuration go unused here, whereas MoPub's SDK sets itself up from them.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        post(() -> {
            sdkInitialized = true;
            if (listener != null) listener.onInitializationFinished();
        });
    }

    public static com.mopub.common.privacy.PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /** Answers on the main thread, as the SDK does. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
