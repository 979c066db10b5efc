/*
 * Ends the showing activity whether the ad fails to load or is closed, whatever the failure code;
 * load, show and click events are ignored.
 */
package app.core.feature.ads.listener;

import android.app.Activity;

import app.core.feature.ads.model.AdListener;

/** Finishes the activity that shows the ad once the ad closes or fails. */
public class ActivityAdListener implements AdListener {
    private final Activity activity;

    public ActivityAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(int code) {
        activity.finish();
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
