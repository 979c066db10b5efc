/*
 * Wraps an interstitial loader so callers need no null checks: each method forwards to the loader
 * when there is one.
 */
package app.core.feature.ads.model;

import androidx.annotation.Nullable;

import app.core.feature.ads.loader.InterstitialLoader;

/** An interstitial waiting to be shown, with the loader that holds it. */
public class InterstitialAd {
    /**
     * Public and mutable; while it is null, show and setListener do nothing and getScreenName
     * gives null.
     */
    @Nullable
    public InterstitialLoader loader;

    public InterstitialAd(@Nullable InterstitialLoader loader) {
        this.loader = loader;
    }

    @Nullable
    public String getScreenName() {
        return loader != null ? loader.getScreenName() : null;
    }

    public void setListener(@Nullable AdListener listener) {
        if (loader != null) loader.setListener(listener);
    }

    public void show() {
        if (loader != null) loader.show();
    }
}
