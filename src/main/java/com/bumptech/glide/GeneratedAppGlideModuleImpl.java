/*
 * Passes each of Glide's app-module calls through to one HubGlideModule. That module's options,
 * its registered components and its manifest-parsing choice therefore apply to the app's Glide
 * instance.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belmerix.launcher3.network.HubGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in place of the class Glide's annotation processor makes for the app's
 * {@code @GlideModule}, which Glide looks up by this name.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final HubGlideModule appGlideModule = new HubGlideModule();

    /**
     * Glide finds this class by name and calls this Context constructor reflectively, so the
     * signature has to stay as it is.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded from registration.
        return Collections.emptySet();
    }
}
