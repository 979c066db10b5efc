/*
 * Wraps a MoPubInterstitial, created for the given activity and ad unit, as an InterstitialLoader.
 * startLoad initializes the MoPub SDK first when needed and then loads with this object as the
 * listener. The callbacks keep the loading and loaded flags up to date, pass events to the
 * optional AdListener and log analytics through trackEvent. show displays only a loaded ad.
 * destroy, which runs on the observed ON_DESTROY, releases the interstitial, the listener and the
 * activity, after which isLoaded and isLoading report false.
 */
package com.belmerix.utilities.ads.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.analytics.Analytics;
import app.core.feature.ads.R;
import app.core.feature.ads.loader.AdLoader;
import app.core.feature.ads.loader.InterstitialLoader;
import app.core.feature.ads.model.AdListener;
import app.util.AppUtils;
import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class MoPubInterstitialLoader implements InterstitialLoader,
															MoPubInterstitial.InterstitialAdListener,
															LifecycleObserver {
	@NonNull
	public final String adUnitId;
	@NonNull
	public final String userId;
	@Nullable
	public final String screenName;
	/**
	 * Created in the constructor and set to null by destroy.
	 */
	@Nullable
	public MoPubInterstitial interstitial;
	/**
	 * Supplies the content resolver, the SDK initialization context and the string resources; set
	 * to null by destroy.
	 */
	@Nullable
	public Activity activity;
	@Nullable
	public AdListener callback;
	@NonNull
	public final Analytics tracker;
	public long loadedAt;
	/**
	 * True only between onInterstitialLoaded and the next load request, click, dismiss, failure or
	 * show; show() needs it to be true.
	 */
	public boolean loaded;
	public boolean loading;

	public MoPubInterstitialLoader(@NonNull AppCompatActivity activity,
								   @NonNull String adUnitId,
								   @NonNull Analytics tracker,
								   @Nullable String screenName) {
		this.activity = activity;
		this.adUnitId = adUnitId;
		this.interstitial = new MoPubInterstitial(activity, adUnitId);
		this.tracker = tracker;
		final String id = tracker.getUserProperty("user_id");
		this.userId = TextUtils.isEmpty(id) ? "0" : id;
		this.screenName = screenName;
	}

	@NonNull
	@Override
	public AdLoader attachLifecycle(@Nullable Lifecycle lifecycle) {
		if (lifecycle != null) {
			lifecycle.addObserver(this);
		}
		startLoad();
		return this;
	}

	/**
	 * Uses the same keys as the banner loader, but ad_unit comes from the stored id and class_name
	 * from the interstitial's AdViewController when it has one. A new map is returned each time;
	 * with userId "0" and no load yet, the id is "0-0".
	 */
	@NonNull
	public final Map<String, String> getAnalyticsParams(@NonNull MoPubInterstitial mpInterstitial) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("aff", "MoPub");
		params.put("screen", screenName);
		params.put("ad_unit", adUnitId);
		params.put("ad_type", "interstitial");
		params.put("id", String.format("%s-%s", userId, loadedAt));
		if (mpInterstitial.getAdViewController() != null) {
			String baseAdClassName = mpInterstitial.getAdViewController().getBaseAdClassName();
			if (baseAdClassName != null && !TextUtils.isEmpty(baseAdClassName)) {
				params.put("class_name", baseAdClassName);
			}
		}
		return params;
	}

	/**
	 * Returns without loading when AppUtils.isFirebaseTestLab reports true; that check is skipped
	 * when activity is null. On an uninitialized SDK it starts initialization with itself as the
	 * completion callback and loads on that second call; with a null activity it does nothing.
	 * Unlike the banner loader, this method catches no exceptions.
	 */
	@NonNull
	public MoPubInterstitialLoader startLoad() {
		ContentResolver contentResolver = null;
		if (activity != null) {
			contentResolver = activity.getContentResolver();
		}
		if (contentResolver != null && AppUtils.isFirebaseTestLab(contentResolver)) {
			Timber.d("loadAd: in FirebaseTestLab, not showing ads");
			return this;
		}
		if (MoPub.isSdkInitialized()) {
			loading = true;
			// Reset so that show() does nothing until the new ad has loaded.
			loaded = false;
			interstitial.setInterstitialAdListener(this);
			interstitial.load();
		} else {
			if (activity != null) {
				SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
				MoPub.initializeSdk(activity,
									sdkConfiguration,
									this::startLoad);
			}
		}
		return this;
	}

	/**
	 * Single place that checks tracker for null before logging.
	 */
	public final void trackEvent(@NonNull String eventName, @NonNull Map<String, String> params) {
		if (tracker != null) {
			tracker.logEvent(eventName, params, null);
		}
	}

	/**
	 * Clears the fields so the activity and the listener are no longer referenced, and callbacks
	 * that arrive later reach no listener.
	 */
	@Override
	@MainThread
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void destroy() {
		if (interstitial != null) {
			interstitial.destroy();
			interstitial = null;
		}
		if (callback != null) {
			callback = null;
		}
		if (activity != null) {
			activity = null;
		}
	}

	@Nullable
	@Override
	public String getScreenName() {
		return screenName;
	}

	@Override
	public boolean isLoaded() {
		return interstitial != null && loaded;
	}

	@NonNull
	@Override
	@MainThread
	public AdLoader loadAd() {
		startLoad();
		return this;
	}

	/**
	 * Click, dismiss, failure and show all clear both flags, so show() has to wait for a fresh
	 * load.
	 */
	@Override
	public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
		loading = false;
		loaded = false;
		if (callback != null) {
			callback.onAdClicked();
		}
		// The tracking id comes from a string resource read through activity.
		AppUtils.trackAdjustEvent(activity.getString(R.string.ad_interstitial_clicked_adjust_id));
		trackEvent("ad_interstitial_clicked", getAnalyticsParams(moPubInterstitial));
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
		loading = false;
		loaded = false;
		if (callback != null) {
			callback.onAdClosed();
		}
		trackEvent("ad_interstitial_closed", getAnalyticsParams(moPubInterstitial));
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial moPubInterstitial,
									 MoPubErrorCode moPubErrorCode) {
		loading = false;
		loaded = false;
		if (callback != null) {
			callback.onAdFailed(moPubErrorCode.getIntCode());
		}
		final Map<String, String> params = getAnalyticsParams(moPubInterstitial);
		// Logs both the name of the code (error_msg) and its integer value (error_code), while the
		// banner loader logs only the name.
		params.put("error_msg", moPubErrorCode.toString());
		params.put("error_code", String.valueOf(moPubErrorCode.getIntCode()));
		trackEvent("ad_interstitial_failed", params);
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
		loading = false;
		loaded = true;
		// Set before the params are built so the events for this load carry the new id.
		loadedAt = System.currentTimeMillis();
		if (callback != null) {
			callback.onAdLoaded();
		}
		trackEvent("ad_interstitial_loaded", getAnalyticsParams(moPubInterstitial));
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
		loading = false;
		loaded = false;
		if (callback != null) {
			callback.onAdShown();
		}
		// The impression is logged when the ad is shown, not when it loads.
		AppUtils.trackAdjustEvent(activity.getString(R.string.ad_interstitial_impression_adjust_id));
		trackEvent("ad_interstitial_impression",
				   getAnalyticsParams(moPubInterstitial));
	}

	@NonNull
	@Override
	@MainThread
	public AdLoader setListener(@Nullable AdListener listener) {
		callback = listener;
		return this;
	}

	@MainThread
	@Override
	public boolean isLoading() {
		return interstitial != null && loading;
	}

	/**
	 * Does nothing unless a load has finished and nothing has cleared loaded since then.
	 */
	@MainThread
	@Override
	public void show() {
		if (interstitial != null && loaded) {
			interstitial.show();
		}
	}

	/**
	 * Does nothing; nothing is paused or resumed for the interstitial.
	 */
	@MainThread
	@Override
	public void pause() {
	}

	@MainThread
	@Override
	public void resume() {
	}
}
