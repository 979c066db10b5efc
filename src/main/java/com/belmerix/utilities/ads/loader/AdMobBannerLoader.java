/*
 * Wraps an AdMob banner AdView. bindLifecycle registers it as an observer and requests an ad, and
 * requestAd sets this object as the view's ad listener. Each ad callback then forwards to an
 * optional AdEventListener and logs an analytics event. The event parameters come from
 * buildEventParams, which combines the screen, the ad unit, the adapter class and an id built from
 * the user id and lastLoadTime. destroy runs on ON_DESTROY, while pause and resume only forward to
 * the view when called directly.
 */
package com.belmerix.utilities.ads.loader;

import android.content.ContentResolver;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ads.listener.AdEventListener;
import app.ads.loader.AdLoader;
import app.analytics.Analytics;
import app.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

/**
 * A convenience wrapper around the AdMob Banner ad view.
 * This taps into analytics as well as AdMob listeners.
 *
 * @see AdEventListener
 * @see AdLoader
 */
public class AdMobBannerLoader extends AdListener implements AdLoader, LifecycleObserver {

    public final Analytics analytics;

    public final AdView adView;

    /**
     * Milliseconds since the epoch of the latest onAdLoaded. It stays 0 until the first load, so
     * earlier events carry an id ending in "-0".
     */
    public long lastLoadTime;

    public final String userId;

    public AdEventListener listener;

    public final String screenName;

    public AdMobBannerLoader(AdView adView, Analytics analytics, String screenName) {
        this.adView = adView;
        this.analytics = analytics;
        String user = analytics.getUserProperty("user_id");
        // A null or empty user property becomes "0", so the id is "0-0" before any load.
        this.userId = TextUtils.isEmpty(user) ? "0" : user;
        this.screenName = screenName;
    }

    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        // With a null lifecycle, no observer is registered but the ad is still requested. In that
        // case destroy runs only if called directly.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        return requestAd();
    }

    /**
     * Called by the lifecycle on ON_DESTROY and also available through AdLoader.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public AdLoader loadAd() {
        return requestAd();
    }

    /**
     * Returns this on every path, including skipped and failed loads, so calls can be chained.
     */
    public AdMobBannerLoader requestAd() {
        if (adView == null) {
            Timber.d("loadAd: no ad view to load");
            return this;
        }
        try {
            ContentResolver contentResolver = adView.getContext().getContentResolver();
            // Returning here happens before the listener is set, so no callbacks or analytics
            // events occur in Firebase Test Lab.
            if (contentResolver != null && AppUtils.isFirebaseTestLab(contentResolver)) {
                Timber.d("loadAd: in FTL, not showing ads");
                return this;
            }
            // The listener is set before loadAd so that callbacks for this request reach this
            // object.
            adView.setAdListener(this);
            adView.loadAd(AppUtils.buildAdRequest(null));
        } catch (Exception e) {
            Timber.e("loadAd: error loading ad, %s", e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return this;
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onClicked();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_banner_clicked", params, null);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onClosed();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_banner_closed", params, null);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onFailedToLoad(errorCode);
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            // The error code is passed to the listener and also added as a string parameter.
            params.put("error_code", String.valueOf(errorCode));
            analytics.logEvent("ad_banner_failed", params, null);
        }
    }

    @Override
    public void onAdImpression() {
        // Impressions go only to analytics. The listener has no impression callback here.
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_banner_impression", params, null);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (listener != null) {
            listener.onLeftApplication();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            // Uses the same event name as onAdClicked.
            analytics.logEvent("ad_banner_clicked", params, null);
        }
    }

    @Override
    public void onAdLoaded() {
        // The timestamp is set before the listener and analytics run, so the loaded event's id
        // already carries the new time.
        lastLoadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoaded();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_banner_loaded", params, null);
        }
    }

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onOpened();
        }
        if (analytics != null) {
            Map<String, String> params = buildEventParams();
            analytics.logEvent("ad_banner_opened", params, null);
        }
    }

    @Override
    public AdLoader setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * pause and resume are not lifecycle-annotated, so callers must invoke them. Each skips the
     * call when there is no view.
     */
    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Returns false when there is no view.
     */
    @Override
    public boolean isLoading() {
        boolean loading = false;
        if (adView != null) {
            loading = adView.isLoading();
        }
        return loading;
    }

    /**
     * Builds a new HashMap on each call, so callers can add keys such as error_code. Example: user
     * "42" with lastLoadTime 1500 gives id "42-1500". class_name is added only when the adapter
     * name is non-empty.
     */
    public final Map<String, String> buildEventParams() {
        Map<String, String> params = new HashMap<>();
        params.put("aff", "AdMob");
        params.put("screen", screenName);
        params.put("ad_unit", adView.getAdUnitId());
        params.put("ad_type", "banner");
        params.put("id", String.format("%s-%s", userId, lastLoadTime));
        String className = adView.getMediationAdapterClassName();
        if (className != null && !TextUtils.isEmpty(className)) {
            params.put("class_name", className);
        }
        return params;
    }
}
