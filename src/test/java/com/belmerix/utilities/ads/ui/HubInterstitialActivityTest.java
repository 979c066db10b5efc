/*
 * Checks when a hub activity shows the interstitial that another screen loaded and shared through
 * the static HubInterstitialActivity.ad field. loadAd builds that ad on a separate activity for
 * the screen "news", binds it to that activity's lifecycle and drains the main looper. Each test
 * then builds the hub and advances main-looper time by one second, the delay after which the hub
 * shows the ad or gives up.
 */
package com.belmerix.utilities.ads.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.belmerix.utilities.ads.loader.MoPubInterstitialLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.analytics.Analytics;
import app.core.feature.ads.model.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class HubInterstitialActivityTest {
    @After
    public void reset() {
        // finishesAtOnceWhenNoAdIsReady relies on this, because an ad left over from an earlier
        // test would keep the hub open.
        HubInterstitialActivity.ad = null;
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        MoPub.fill = false;
        Adjust.trackedEvents.clear();
    }

    /** A screen's loaded ad for "news", shared as the hub shows it. */
    private void loadAd() {
        Analytics.initialized = true;
        MoPub.fill = true;
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HubInterstitialActivity.ad = new InterstitialAd(new MoPubInterstitialLoader(screen, "inter-unit", Analytics.getInstance(screen), "news"));
        HubInterstitialActivity.bindAdLifecycle(screen);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheLoadedAdAfterASecondThenCloses() {
        loadAd();
        // Readiness also matches the screen name: the ad was loaded for news, so games gets false.
        assertTrue(HubInterstitialActivity.isAdReadyFor("news"));
        assertFalse(HubInterstitialActivity.isAdReadyFor("games"));

        ActivityController<HubInterstitialActivity> controller = Robolectric.buildActivity(HubInterstitialActivity.class).setup();
        // While the ad is still due, back is held: the hub is not yet finishing.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        // idleFor moves the looper clock on by one second and runs what falls due, here the show,
        // whose close finishes the hub.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        assertFalse(HubInterstitialActivity.ad.loader.isLoaded());
    }

    @Test
    public void closesWhenTheAdIsNoLongerLoadedAfterTheDelay() {
        loadAd();
        ActivityController<HubInterstitialActivity> controller = Robolectric.buildActivity(HubInterstitialActivity.class).setup();

        // A reload with no fill leaves the loader unloaded when the delay ends, so the hub
        // finishes without showing anything.
        MoPub.fill = false;
        HubInterstitialActivity.ad.loader.loadAd();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void finishesAtOnceWhenNoAdIsReady() {
        // No ad is set, so the hub finishes during setup itself.
        assertTrue(Robolectric.buildActivity(HubInterstitialActivity.class).setup().get().isFinishing());
    }
}
