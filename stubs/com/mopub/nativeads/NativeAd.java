// Stand-in for MoPub's NativeAd (not served): renders through its renderer; reports the impression once prepared and shown, and clicks.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String adUnitId;
    private final MoPubAdRenderer<BaseNativeAd> renderer;
    private final BaseNativeAd baseAd;
    private MoPubNativeEventListener listener;
    private boolean impressed;

    public NativeAd(String adUnitId, MoPubAdRenderer<BaseNativeAd> renderer, BaseNativeAd baseAd) {
        this.adUnitId = adUnitId;
        this.renderer = renderer;
        this.baseAd = baseAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MoPubAdRenderer<BaseNativeAd> getMoPubAdRenderer() {
        return renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, baseAd);
    }

    public void prepare(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
        });
        // Counts the impression once the view is shown when this post runs; MoPub's tracker waits
        // until enough of the view has stayed visible for a while.
        view.post(() -> {
            if (!impressed && view.isShown() && listener != null) {
                impressed = true;
                listener.onImpression(view);
            }
        });
    }
}
