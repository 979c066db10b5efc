/*
 * Adds a readiness check and a call that shows the loaded ad.
 */
package app.ads.loader;

/** An AdMob loader whose ad is shown full screen once loaded. */
public interface InterstitialAdLoader extends AdLoader {
    boolean isLoaded();

    void show();
}
