/*
 * Checks that a native ad view configured by XML attributes loads one ad into itself when asked,
 * reports a loaded event and then an impression event to Firebase, and sends an Adjust event
 * carrying the configured token. It also checks that the ad is removed when the hosting activity
 * is destroyed. The ad, analytics and attribution libraries keep their state in static fields. The
 * test sets those fields before building the view, and the after-method clears them.
 */
package com.belmerix.launcher3.ads;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.belmerix.news.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class LifecycleAwareNativeAdViewTest {
    /**
     * Runs after every test, pass or fail, so the static Analytics, Firebase, MoPub and Adjust
     * state set or recorded here cannot leak into the next test in the same process.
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
    public void loadsShowsAndTracksTheAdUntilTheScreenIsDestroyed() {
        Analytics.initialized = true;
        MoPub.sdkInitialized = false;
        MoPub.fill = true;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The view's constructor reads these three custom attributes. The unit reappears as the
        // loaded event's ad_unit and the token as the Adjust event token.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nativeAdUnit, "native-unit")
                .addAttribute(R.attr.nativeScreen, "weather")
                .addAttribute(R.attr.nativeImpressionToken, "imp-token")
                .build();
        LifecycleAwareNativeAdView view = new LifecycleAwareNativeAdView(controller.get(), attrs);
        controller.get().setContentView(view);
        // The request is bound to the activity's lifecycle, which is why destroying the controller
        // below empties the view. Idling the main looper runs what the request posted there.
        view.makeRequest(controller.get().getLifecycle());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.getChildCount());
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(controller.get());
        Bundle loaded = firebase.events.get(0).second;
        // Order matters: index 0 must be the loaded event and index 1 the impression.
        assertEquals("ad_native_loaded", firebase.events.get(0).first);
        assertEquals("native-unit", loaded.getString("ad_unit"));
        assertEquals("MopubRenderer", loaded.getString("class_name"));
        assertEquals("ad_native_impression", firebase.events.get(1).first);
        assertEquals("imp-token", Adjust.trackedEvents.get(0).eventToken);

        controller.destroy();
        assertEquals(0, view.getChildCount());
    }
}
