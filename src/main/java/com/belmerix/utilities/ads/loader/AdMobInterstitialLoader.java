/*
 * Wraps an AdMob InterstitialAd. bindLifecycle registers the loader for ON_DESTROY and starts a
 * load, with this object set as the ad listener. Callbacks forward to an optional AdEventListener
 * and log analytics events with parameters from buildEventParams. The impression event is logged
 * by show, since onAdImpression is empty. destroy clears the ad, the listener and the activity,
 * and isLoaded reports whether an ad is ready.
 */
package com.belmerix.utilities.ads.loader;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ads.listener.AdEventListener;
import app.ads.loader.AdLoader;
import app.ads.loader.InterstitialAdLoader;
import app.analytics.Analytics;
import app.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A convenience wrapper around the AdMob interstitial ad.
 * This taps into analytics as well as AdMob listeners.
 *
 * @see InterstitialAd
 * @see AdEventListener
 * @see InterstitialAdLoader
 */
public class AdMobInterstitialLoader extends AdListener implements InterstitialAdLoader, LifecycleObserver {

    public final Analytics analytics;

    public Activity activity;

    public InterstitialAd interstitialAd;

    /**
     * Set by onAdLoaded and used in the event id. It stays 0 before the first load.
     */
    public long lastLoadTime;

    public final String userId;

    public AdEventListener listener;

    public final String screenName;

    public AdMobInterstitialLoader(Activity activity, InterstitialAd interstitialAd, Analytics analytics,
                                   String screenName) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
        this.analytics = analytics;
        String user = analytics.getUserProperty("user_id");
        // A null or empty user property becomes "0", so events before any load get the id "0-0".
        this.userId = TextUtils.isEmpty(user) ? "0" : user;
        this.screenName = screenName;
    }

    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        // A null lifecycle skips observer registration, so destroy then runs only when called
        // directly. The ad is still loaded.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        return loadAd();
    }

    /**
     * Drops all references. After this, isLoaded and isLoading return false, and loadAd and
     * show must not be called, since they use interstitialAd without a null check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    /**
     * pause and resume do nothing, so lifecycle-driven pause and resume calls leave the
     * interstitial untouched.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isLoaded() {
        // The null check makes this return false after destroy.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public AdLoader loadAd() {
        // The listener is set before the load starts, so callbacks for this request reach this
        // object.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd(AppUtils.buildAdRequest(null));
        return this;
    }

    /**
     * A click logs the opened event name. onAdOpened itself only notifies the listener.
     */
    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onClicked();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_interstitial_opened", params, null);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onClosed();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_interstitial_closed", params, null);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onFailedToLoad(errorCode);
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            // The error code goes to the listener and is also added as a string parameter.
            params.put("error_code", String.valueOf(errorCode));
            analytics.logEvent("ad_interstitial_failed", params, null);
        }
    }

    /**
     * Left empty, because impressions are logged from show.
     */
    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdLeftApplication() {
        if (listener != null) {
            listener.onLeftApplication();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            // Leaving the application is logged under the clicked event name.
            analytics.logEvent("ad_interstitial_clicked", params, null);
        }
    }

    @Override
    public void onAdLoaded() {
        // The timestamp is set first so that the loaded event's id carries the new time.
        lastLoadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoaded();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_interstitial_loaded", params, null);
        }
    }

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onOpened();
        }
    }

    @Override
    public AdLoader setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns false with no ad.
     */
    @Override
    public boolean isLoading() {
        boolean loading = false;
        if (interstitialAd != null) {
            loading = interstitialAd.isLoading();
        }
        return loading;
    }

    @Override
    public void show() {
        // The impression event is logged on every call, right after show returns.
        interstitialAd.show();
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_interstitial_impression", params, null);
        }
    }

    /**
     * Builds a new map on each call, so callers can add error_code. Example: user "42" with
     * lastLoadTime 1500 gives id "42-1500".
     */
    public final Map<String, String> buildEventParams() {
        Map<String, String> params = new HashMap<>();
        params.put("aff", "AdMob");
        params.put("screen", screenName);
        // ad_unit is stored as null once destroy has cleared the ad.
        params.put("ad_unit", interstitialAd != null ? interstitialAd.getAdUnitId() : null);
        params.put("ad_type", "interstitial");
        params.put("id", String.format("%s-%s", userId, lastLoadTime));
        if (interstitialAd != null) {
            String className = interstitialAd.getMediationAdapterClassName();
            // Unlike the banner, class_name is always stored here, as null when it is unavailable.
            // HashMap allows null values.
            params.put("class_name", className);
        }

        return params;
    }
}
