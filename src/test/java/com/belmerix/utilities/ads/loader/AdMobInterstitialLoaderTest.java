/*
 * Checks the interstitial loader's load, show and failure logging. AdRequest.fill decides whether
 * a load succeeds, and reset turns it off again along with the analytics singletons. With fill on,
 * binding loads the ad, and show then logs an impression and a close and leaves the loader
 * unloaded. With fill off, destroying the activity before the looper idles shows that the failure
 * is still logged after the lifecycle has ended.
 */
package com.belmerix.utilities.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class AdMobInterstitialLoaderTest {
    /**
     * Used by both tests to reach the shared analytics instance; the second test hosts the loader
     * in its own controller's activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @After
    public void reset() {
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        AdRequest.fill = false;
    }

    @Test
    public void loadsThenShowsAndLogs() {
        Analytics.initialized = true;
        AdRequest.fill = true;
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("admob-inter");
        AdMobInterstitialLoader loader = new AdMobInterstitialLoader(activity, ad, Analytics.getInstance(activity), "games");
        loader.bindLifecycle(activity.getLifecycle());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isLoaded());

        loader.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Showing uses up the ad, so isLoaded turns false again.
        assertFalse(loader.isLoaded());
        List<String> events = new ArrayList<>();
        // Pairs each event name with its ad unit, so one string comparison checks both the order
        // and the unit of every event.
        FirebaseAnalytics.getInstance(activity).events.forEach(e -> events.add(e.first + " " + e.second.getString("ad_unit")));
        assertEquals("[ad_interstitial_loaded admob-inter, ad_interstitial_impression admob-inter, ad_interstitial_closed admob-inter]", events.toString());
    }

    @Test
    public void aFailureThatArrivesAfterDestroyIsStillLogged() {
        Analytics.initialized = true;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        InterstitialAd ad = new InterstitialAd(controller.get());
        ad.setAdUnitId("admob-inter");
        new AdMobInterstitialLoader(controller.get(), ad, Analytics.getInstance(activity), "games").bindLifecycle(controller.get().getLifecycle());

        // Destroying before idling makes the failed-load callback arrive after the activity is
        // gone.
        controller.destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad_interstitial_failed", FirebaseAnalytics.getInstance(activity).events.get(0).first);
    }
}
