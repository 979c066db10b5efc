// Stand-in for MoPub's interstitial (not served): answers load with loaded or NO_FILL (MoPub.fill); show is shown then dismissed at once.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    private final AdViewController controller = new AdViewController();
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    /**
     * The activity is ignored and the ad unit only kept; MoPub's interstitial requests ads for
     * that unit.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public AdViewController getAdViewController() {
        return controller;
    }

    public void load() {
        MoPub.post(() -> {
            if (destroyed) return;
            ready = MoPub.fill;
            if (listener == null) return;
            if (ready) listener.onInterstitialLoaded(this);
            else listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        });
    }

    public boolean show() {
        if (!ready || destroyed) return false;
        ready = false;
        // No ad view opens; MoPub's shows a full-screen activity before dismissing.
        MoPub.post(() -> {
            if (listener == null) return;
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
