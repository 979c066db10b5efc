/*
 * Wraps a MoPubView banner as an AdLoader. startLoad initializes the MoPub SDK when needed and
 * then asks the view for a banner, with this object as the view's listener. The MoPub callbacks
 * update the loading flag and the load time, pass events to the optional AdListener, and log
 * analytics events whose parameters come from getAnalyticsParams. attachLifecycle ties destroy to
 * the owner's ON_DESTROY and starts the first load, while pause and resume switch the view's
 * autorefresh off and on.
 */
package com.belmerix.utilities.ads.loader;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.analytics.Analytics;
import app.core.feature.ads.R;
import app.core.feature.ads.loader.AdLoader;
import app.core.feature.ads.model.AdListener;
import app.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class MoPubBannerLoader implements AdLoader, MoPubView.BannerAdListener, LifecycleObserver {
    @NonNull
    public final String userId;
    @Nullable
    public final String screenName;
    @NonNull
    public final MoPubView adView;
    @NonNull
    public final Analytics tracker;
    /**
     * Optional receiver of ad events, replaced through setListener and checked for null before
     * each call.
     */
    @Nullable
    public AdListener callback;
    /**
     * Wall-clock milliseconds of the latest successful load, 0 until the first one; it forms the
     * second half of the "id" analytics parameter.
     */
    public long loadedAt;
    /**
     * True from the moment a load is requested on an initialized SDK until onBannerLoaded or
     * onBannerFailed; it stays false while the SDK is still initializing.
     */
    public boolean loading;

    public MoPubBannerLoader(@NonNull MoPubView adView,
                             @NonNull Analytics tracker,
                             @Nullable String screenName) {
        this.adView = adView;
        this.tracker = tracker;
        final String id = tracker.getUserProperty("user_id");
        // TextUtils.isEmpty is true for both null and "", so userId is never null.
        this.userId = TextUtils.isEmpty(id) ? "0" : id;
        this.screenName = screenName;
    }

    @NonNull
    @Override
    public AdLoader attachLifecycle(@Nullable Lifecycle lifecycle) {
        // A null lifecycle still starts a load, but then nothing calls destroy automatically and
        // the caller must do it.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        startLoad();
        return this;
    }

    /**
     * Builds a new mutable map on every call, so a caller can add keys such as error_code without
     * affecting other events. For userId "42" the id is "42-0" before any load and "42-1234" after
     * a load at 1234 ms.
     */
    @NonNull
    public final Map<String, String> getAnalyticsParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("aff", "MoPub");
        // screenName may be null, and HashMap stores the null value as it is.
        params.put("screen", screenName);
        params.put("ad_unit", adView.getAdUnitId());
        params.put("ad_type", "banner");
        params.put("id", String.format("%s-%s", userId, loadedAt));
        String baseAdClassName = adView.getBaseAdClassName();
        // class_name is added only when the view reports a non-empty base ad class name.
        if (baseAdClassName != null && !TextUtils.isEmpty(baseAdClassName)) {
            params.put("class_name", baseAdClassName);
        }
        return params;
    }

    /**
     * Returns without loading when AppUtils.isFirebaseTestLab reports true. If the SDK is not
     * ready yet, it only starts initialization and passes itself as the completion callback, so
     * the actual load happens on that second call. Any exception is logged and recorded in
     * Crashlytics instead of reaching the caller. The loader is returned for chaining.
     */
    @NonNull
    @UiThread
    public MoPubBannerLoader startLoad() {
        if (adView == null) {
            Timber.d("loadAd: no ad view to load");
            return this;
        }
        try {
            final ContentResolver contentResolver = adView.getContext().getContentResolver();
            if (contentResolver != null && AppUtils.isFirebaseTestLab(contentResolver)) {
                Timber.d("loadAd: in FTL, not showing ads");
                return this;
            }
            if (MoPub.isSdkInitialized()) {
                loading = true;
                // The listener is attached before loadAd so the callbacks for this request reach
                // this loader.
                adView.setBannerAdListener(this);
                adView.setTesting(false);
                adView.loadAd();
            } else {
                String adUnitId = adView.getAdUnitId();
                // The banner's own ad unit id is the one used to configure SDK initialization.
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
                // load again once the SDK has finished initializing
                MoPub.initializeSdk(adView.getContext(),
                                    sdkConfiguration,
                                    this::startLoad);
            }
        } catch (Exception e) {
            Timber.e("loadAd: error loading ad, %s", e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return this;
    }

    /**
     * Runs on ON_DESTROY once attachLifecycle has registered this observer, or when called
     * directly; it leaves the callback and the flags as they are.
     */
    @Override
    @MainThread
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Nullable
    @Override
    public String getScreenName() {
        return screenName;
    }

    @NonNull
    @Override
    @UiThread
    public AdLoader loadAd() {
        startLoad();
        return this;
    }

    /**
     * Each callback notifies the listener first and then logs analytics only when tracker is
     * non-null.
     */
    @Override
    public void onBannerClicked(MoPubView moPubView) {
        if (callback != null) {
            callback.onAdClicked();
        }
        if (tracker != null) {
            final Map<String, String> params = getAnalyticsParams();
            AppUtils.trackAdjustEvent(adView.getContext().getString(R.string.ad_banner_clicked_adjust_id));
            tracker.logEvent("ad_banner_clicked", params, null);
        }
    }

    /**
     * A collapse is reported to the listener as closed, just as onBannerExpanded reports an
     * expansion as shown.
     */
    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
        if (callback != null) {
            callback.onAdClosed();
        }
        if (tracker != null) {
            final Map<String, String> params = getAnalyticsParams();
            tracker.logEvent("ad_banner_closed", params, null);
        }
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
        if (callback != null) {
            callback.onAdShown();
        }
        if (tracker != null) {
            final Map<String, String> params = getAnalyticsParams();
            tracker.logEvent("ad_banner_opened", params, null);
        }
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        // Clears loading but not loadedAt, so the id in failure events keeps the time of the
        // previous successful load.
        loading = false;
        if (callback != null) {
            callback.onAdFailed(moPubErrorCode.getIntCode());
        }
        if (tracker != null) {
            final Map<String, String> params = getAnalyticsParams();
            // error_code here is the string form of the enum, while the listener receives
            // getIntCode().
            params.put("error_code", String.valueOf(moPubErrorCode));
            tracker.logEvent("ad_banner_failed", params, null);
        }
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        loading = false;
        // loadedAt is set before getAnalyticsParams so the events for this load carry the new id.
        loadedAt = System.currentTimeMillis();
        if (callback != null) {
            callback.onAdLoaded();
        }
        if (tracker != null) {
            final Map<String, String> params = getAnalyticsParams();
            AppUtils.trackAdjustEvent(adView.getContext().getString(R.string.ad_banner_impression_adjust_id));
            tracker.logEvent("ad_banner_loaded", params, null);
            // Both events share one params map, so every load is also counted as an impression.
            tracker.logEvent("ad_banner_impression", params, null);
        }
    }

    @Override
    public AdLoader setListener(@Nullable AdListener listener) {
        callback = listener;
        return this;
    }

    /**
     * Stops the view's autorefresh; resume turns it back on.
     */
    @Override
    public void pause() {
        if (adView != null) {
            adView.setAutorefreshEnabled(false);
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.setAutorefreshEnabled(true);
        }
    }

    @Override
    public boolean isLoading() {
        return adView != null && loading;
    }
}
