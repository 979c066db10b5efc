// Stand-in for Google Mobile Ads' banner view (not served): answers each load with loaded or no fill (AdRequest.fill), shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    /**
     * Needs no ad unit ID or ad size here, whereas Mobile Ads' AdView throws IllegalStateException
     * when either is unset.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        request.answer(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
