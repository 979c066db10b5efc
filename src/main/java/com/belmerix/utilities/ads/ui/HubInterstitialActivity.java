package com.belmerix.utilities.ads.ui;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.core.feature.ads.R;
import app.core.feature.ads.listener.ActivityAdListener;
import app.core.feature.ads.loader.AdLoader;
import app.core.feature.ads.model.InterstitialAd;
import timber.log.Timber;

/**
 * Activity that shows the pending interstitial ad shortly after it is created.
 */
public class HubInterstitialActivity extends AppCompatActivity {

	/**
	 * Shared across instances. Screens check it with isAdReadyFor before opening this activity.
	 */
	public static InterstitialAd ad;
	public final Handler handler = new Handler();
	/**
	 * ad may be cleared, or stop being loaded, during the delay, and then the screen closes instead
	 * of showing.
	 */
	public final Runnable showAdRunnable = () -> {
		if (ad != null && ad.loader != null && ad.loader.isLoaded()) {
			ad.setListener(new ActivityAdListener(this));
			ad.show();
		} else {
			finish();
		}
	};

	public static boolean isAdReadyFor(@NonNull String screenName) {
		// Passing null is only safe because the null check on ad returns first.
		return ad != null && screenName.equals(ad.getScreenName())
				&& ad.loader != null && ad.loader.isLoaded();
	}

	public static void bindAdLifecycle(@NonNull AppCompatActivity activity) {
		final Lifecycle lifecycle = activity.getLifecycle();
		final AdLoader loader = ad.loader;
		if (loader != null) {
			loader.attachLifecycle(lifecycle);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed so the user cannot leave before the ad appears.
		Timber.d("onBackPressed: ");
		// Disable back on this activity
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.d("onCreate: ");

		if (isAdReadyFor(ad != null ? ad.getScreenName() : null)) {
			setContentView(R.layout.activity_hub_interstitial);
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared ad no longer calls back into this finished screen.
		if (ad != null) {
			ad.setListener(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Timber.d("onPause: ");
		// Any pause cancels a pending show and closes this screen.
		handler.removeCallbacks(showAdRunnable);
		finish();
	}

	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Timber.d("onPostCreate: ");
		// Checked again because ad may have changed since onCreate. The show is posted one second
		// (1000 ms) after post-create.
		if (isAdReadyFor(ad != null ? ad.getScreenName() : null)) {
			Timber.d("onPostCreate: showing interstitial ad");
			handler.postDelayed(showAdRunnable, 1000);
		} else {
			finish();
		}
	}
}
