/*
 * Checks that a banner loader reports a failed load to both its listener and analytics. The loader
 * wraps an AdView with unit "admob-banner" for the screen "weather". Binding it to the resumed
 * activity's lifecycle starts a load. After the main looper idles, the load has ended with code 3,
 * a no-fill per the test name. The listener has stored that code, and analytics logged
 * "ad_banner_failed" with the code, unit and network.
 */
package com.belmerix.utilities.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.ads.listener.AdEventListener;
import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class AdMobBannerLoaderTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Written by the anonymous listener in onFailedToLoad and read after the looper idles.
     */
    private int failedCode;

    @After
    public void reset() {
        // Clearing the analytics singletons stops events from one test appearing in the next
        // test's event list.
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
    }

    @Test
    public void reportsNoFillToListenerAndAnalytics() {
        Analytics.initialized = true;
        AdView adView = new AdView(activity);
        adView.setAdUnitId("admob-banner");
        AdMobBannerLoader loader = new AdMobBannerLoader(adView, Analytics.getInstance(activity), "weather");
        loader.setListener(new AdEventListener() {
            public void onLoaded() { }
            public void onFailedToLoad(int code) { failedCode = code; }
            public void onOpened() { }
            public void onClicked() { }
            public void onLeftApplication() { }
            public void onClosed() { }
        });
        loader.bindLifecycle(activity.getLifecycle());
        // Loading is already true right after binding, before the main looper has delivered the
        // result.
        assertTrue(loader.isLoading());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loader.isLoading());
        assertEquals(3, failedCode);
        Bundle failed = FirebaseAnalytics.getInstance(activity).events.get(0).second;
        assertEquals("ad_banner_failed", FirebaseAnalytics.getInstance(activity).events.get(0).first);
        // The code reaches analytics as the string "3", not as a number.
        assertEquals("3", failed.getString("error_code"));
        assertEquals("admob-banner", failed.getString("ad_unit"));
        assertEquals("AdMob", failed.getString("aff"));
    }
}
