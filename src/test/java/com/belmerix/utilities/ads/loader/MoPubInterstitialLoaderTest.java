/*
 * Drives one interstitial loader from load to show under Robolectric and checks what the listener,
 * Firebase and Adjust receive. The test turns on analytics and ad fill through static SDK fields.
 * It builds the loader for one activity, with the Recorder listener and that activity's lifecycle,
 * and drains the main looper after each step so queued callbacks run. reset puts the statics back
 * after every test.
 */
package com.belmerix.utilities.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.core.feature.ads.model.AdListener;

@RunWith(RobolectricTestRunner.class)
public class MoPubInterstitialLoaderTest {
    /**
     * JUnit builds a new one for each test instance, and setup() takes it through create, start
     * and resume, so the lifecycle the loader attaches to is already resumed.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Recorder appends callback names here in arrival order, and the list's toString gives the
     * bracketed form the assertions compare.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * These fields are static and outlive a single test, so a fill flag or tracked event left by
     * one test would otherwise reach the next.
     */
    @After
    public void reset() {
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        MoPub.fill = false;
        Adjust.trackedEvents.clear();
    }

    @Test
    public void firstLoadAfterSdkInitReportsAndShows() {
        Analytics.initialized = true;
        // With the SDK not yet initialized and fill on, one drain of the main looper must still
        // end in exactly one loaded callback.
        MoPub.sdkInitialized = false;
        MoPub.fill = true;
        MoPubInterstitialLoader loader = new MoPubInterstitialLoader(activity, "inter-unit", Analytics.getInstance(activity), "news");
        loader.setListener(new Recorder());
        loader.attachLifecycle(activity.getLifecycle());
        // Runs all work queued on the main looper, where posted callbacks wait until the test
        // idles it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isLoaded());
        assertEquals("[loaded]", heard.toString());

        loader.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A shown interstitial is used up: isLoaded turns false, and closed follows shown within
        // the same drain.
        assertFalse(loader.isLoaded());
        assertEquals("[loaded, shown, closed]", heard.toString());
        List<String> events = new ArrayList<>();
        // events holds name and bundle pairs; only the names are compared, in the order they were
        // logged.
        FirebaseAnalytics.getInstance(activity).events.forEach(e -> events.add(e.first));
        assertEquals("[ad_interstitial_loaded, ad_interstitial_impression, ad_interstitial_closed]", events.toString());
        // The first event tracked with Adjust must carry exactly this token.
        assertEquals("abc104", Adjust.trackedEvents.get(0).eventToken);
    }

    private class Recorder implements AdListener {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailed(int code) { heard.add("failed " + code); }
        public void onAdShown() { heard.add("shown"); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onAdClosed() { heard.add("closed"); }
    }
}
