/*
 * Turns the native-ad callbacks of a list's MoPub adapter into analytics events. Both callbacks go
 * through logEvent and differ only in the event name. The screen name is fixed at construction, so
 * one listener serves one list.
 */
package app.ads.listener;

import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;

/** Logs each native ad that a list's MoPub adapter places or removes, with the list's screen and the ad's row. */
public class AdLoadedListener implements MoPubNativeAdLoadedListener {
    public final MoPubRecyclerAdapter adapter;
    public final String screenName;
    public final Analytics analytics;

    public AdLoadedListener(MoPubRecyclerAdapter adapter, String screenName, Analytics analytics) {
        this.adapter = adapter;
        this.screenName = screenName;
        this.analytics = analytics;
    }

    @Override
    public void onAdLoaded(int position) {
        logEvent("ad_native_loaded", position);
    }

    @Override
    public void onAdRemoved(int position) {
        logEvent("ad_native_removed", position);
    }

    /**
     * Each call builds a fresh map with fixed network and ad-type tags, the screen, and the
     * position as a string, so row 4 is sent as "4".
     */
    private void logEvent(String event, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("aff", "MoPub");
        params.put("ad_type", "native");
        params.put("screen", screenName);
        params.put("position", String.valueOf(position));
        analytics.logEvent(event, params, null);
    }
}
