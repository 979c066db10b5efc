/*
 * Contract for a loader of one ad slot: the setters return the loader so binding, listener and
 * load can chain, and pause, resume and destroy follow the host screen.
 */
package app.ads.loader;

import androidx.lifecycle.Lifecycle;

import app.ads.listener.AdEventListener;

/** Loads one AdMob slot for a screen and follows a lifecycle. */
public interface AdLoader {
    /** Observes the lifecycle (destroying on ON_DESTROY) and requests an ad. */
    AdLoader bindLifecycle(Lifecycle lifecycle);

    AdLoader loadAd();

    AdLoader setListener(AdEventListener listener);

    String getScreenName();

    /** True while a request is in flight. */
    boolean isLoading();

    void pause();

    void resume();

    void destroy();
}
