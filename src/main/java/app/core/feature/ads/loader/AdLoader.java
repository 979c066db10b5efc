/*
 * Contract for a loader of one ad slot. attachLifecycle ties it to a screen's lifecycle and starts
 * a load, and the setters return the loader for chaining. The lifecycle, listener and screen name
 * may all be null.
 */
package app.core.feature.ads.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.core.feature.ads.model.AdListener;

/** Loads one ad slot for a screen and follows a lifecycle. */
public interface AdLoader {
    /** Observes the lifecycle (destroying on ON_DESTROY) and starts a load. */
    @NonNull
    AdLoader attachLifecycle(@Nullable Lifecycle lifecycle);

    @NonNull
    AdLoader loadAd();

    AdLoader setListener(@Nullable AdListener listener);

    @Nullable
    String getScreenName();

    boolean isLoading();

    void pause();

    void resume();

    void destroy();
}
