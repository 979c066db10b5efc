/*
 * Callbacks a loader sends over an ad's life; only onAdFailed carries a value, its code.
 */
package app.core.feature.ads.model;

/** What a loader reports about its ad. */
public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int code);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
