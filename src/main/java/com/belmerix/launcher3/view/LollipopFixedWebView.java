/*
 * A WebView that, on API levels below 23, is created on a context built from an empty
 * Configuration instead of the caller's own context. It also keeps certain exceptions thrown by
 * setOverScrollMode from crashing the app.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        // createConfigurationContext returns a context whose resources use the given
        // configuration, here one with default values.
        super(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? context.createConfigurationContext(new Configuration())
                : context, attrs);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            // WebView-related failures are reported instead of crashing; anything else is rethrown.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().contains("webview")) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } else {
                throw e;
            }
        }
    }
}
