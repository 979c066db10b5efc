// Stand-in for Smaato's Logger (not served): writes to logcat.
package com.smaato.sdk.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SmaatoSdk";

    private Logger() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, String.format(message, args));
    }
}
