// Stand-in for Google Mobile Ads' AdRequest (not served); `fill` says whether requests are answered with an ad (false: no fill).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Whether Mobile Ads stand-in requests answer "loaded"; the app's own run sees no fill. */
    public static boolean fill;

    public final String contentUrl;

    AdRequest(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** Answers the listener on the main thread: loaded, or failed with no fill. */
    void answer(AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onAdLoaded();
            else listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(contentUrl);
        }
    }
}
