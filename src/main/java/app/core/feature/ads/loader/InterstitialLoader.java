/*
 * Adds isLoaded, to check readiness, and show.
 */
package app.core.feature.ads.loader;

/** An ad loader whose ad is shown full screen once loaded. */
public interface InterstitialLoader extends AdLoader {
    boolean isLoaded();

    void show();
}
