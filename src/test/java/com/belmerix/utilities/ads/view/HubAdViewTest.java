/*
 * Checks that a banner view takes its ad unit and screen name from layout attributes and passes
 * them into analytics. The attribute set plays the part of inflated XML. After load() and a
 * main-looper drain, the listener's first callback must be loaded, and the first Firebase event
 * must carry both values as ad_unit and screen.
 */
package com.belmerix.utilities.ads.view;

import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.core.feature.ads.model.AdListener;

@RunWith(RobolectricTestRunner.class)
public class HubAdViewTest {
    @After
    public void reset() {
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        MoPub.fill = false;
        Adjust.trackedEvents.clear();
    }

    @Test
    public void loadsTheLayoutsAdUnitForItsScreenAndReportsToTheListener() {
        Analytics.initialized = true;
        MoPub.fill = true;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Built as inflation would pass them to the view's constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adUnitId, "banner-unit")
                .addAttribute(R.attr.adScreen, "reader_mode")
                .build();
        HubAdView view = new HubAdView(controller.get(), attrs);
        List<String> heard = new ArrayList<>();
        // Every callback is recorded, but only the first is checked, so any later callbacks do not
        // break the test.
        view.setAdListener(new AdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdFailed(int code) { heard.add("failed"); }
            @Override public void onAdShown() { heard.add("shown"); }
            @Override public void onAdClicked() { heard.add("clicked"); }
            @Override public void onAdClosed() { heard.add("closed"); }
        });
        view.load();
        // Runs the queued main-thread work, so the load result can reach the listener before the
        // asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("loaded", heard.get(0));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(controller.get());
        // The first logged event's Bundle must carry the unit and the screen taken from the
        // attributes.
        assertEquals("banner-unit", firebase.events.get(0).second.getString("ad_unit"));
        assertEquals("reader_mode", firebase.events.get(0).second.getString("screen"));
    }
}
