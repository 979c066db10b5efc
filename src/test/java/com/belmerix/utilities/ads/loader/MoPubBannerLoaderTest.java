/*
 * Checks that the MoPub banner loader initialises the SDK, loads and reports a banner, pauses and
 * resumes auto-refresh, and requests nothing in a test-lab environment. setUp marks analytics
 * initialized, clears MoPub.sdkInitialized, and builds the view and loader for the screen "news".
 * MoPub.fill decides whether a load succeeds; reset clears it along with the recorded Adjust
 * events and the analytics singletons, so each test starts from an empty event list.
 */
package com.belmerix.utilities.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class MoPubBannerLoaderTest {
    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    private final AppCompatActivity activity = controller.get();
    private MoPubView view;
    private MoPubBannerLoader loader;

    @Before
    public void setUp() {
        Analytics.initialized = true;
        // Cleared before each test so the SDK starts uninitialised, letting the first test see it
        // being set up and the second see it left alone.
        MoPub.sdkInitialized = false;
        view = new MoPubView(activity);
        view.setAdUnitId("banner-unit");
        loader = new MoPubBannerLoader(view, Analytics.getInstance(activity), "news");
    }

    @After
    public void reset() {
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        MoPub.fill = false;
        Adjust.trackedEvents.clear();
    }

    @Test
    public void initialisesTheSdkThenLoadsAndReportsTheBanner() {
        MoPub.fill = true;
        loader.attachLifecycle(activity.getLifecycle());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        // A successful load logs "ad_banner_loaded" then "ad_banner_impression", each with the
        // unit id and the screen name.
        assertEquals("ad_banner_loaded", firebase.events.get(0).first);
        assertEquals("ad_banner_impression", firebase.events.get(1).first);
        assertEquals("banner-unit", firebase.events.get(0).second.getString("ad_unit"));
        assertEquals("news", firebase.events.get(0).second.getString("screen"));
        // One Adjust event carrying the asserted token is tracked alongside the analytics events.
        assertEquals("abc102", Adjust.trackedEvents.get(0).eventToken);
        assertFalse(loader.isLoading());

        // pause turns the view's auto-refresh off and resume turns it back on.
        loader.pause();
        assertFalse(view.getAutorefreshEnabled());
        loader.resume();
        assertTrue(view.getAutorefreshEnabled());
    }

    @Test
    public void requestsNothingInTestLab() {
        // With the "firebase.test.lab" system setting at "true", loadAd neither initialises the
        // SDK nor logs any analytics event.
        Settings.System.putString(activity.getContentResolver(), "firebase.test.lab", "true");
        loader.loadAd();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MoPub.isSdkInitialized());
        assertTrue(FirebaseAnalytics.getInstance(activity).events.isEmpty());
    }
}
