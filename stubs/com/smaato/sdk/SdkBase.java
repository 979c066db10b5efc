// Stand-in for the Smaato SDK's core (not served): the app context and the ad server URL.
package com.smaato.sdk;

import android.content.Context;

public class SdkBase {
    private final Context context;
    private final String somaUrl;

    public SdkBase(Context context, String somaUrl) {
        this.context = context;
        this.somaUrl = somaUrl;
    }

    public Context context() {
        return context;
    }

    public String somaUrl() {
        return somaUrl;
    }
}
