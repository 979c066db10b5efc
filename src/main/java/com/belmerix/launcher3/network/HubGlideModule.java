/*
 * Gives Glide image requests default drawables, unless a request overrides them: a loading image
 * while the load is pending and an error image when it fails.
 */
package com.belmerix.launcher3.network;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.launcher.R;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class HubGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide shows the fallback instead of the placeholder when the requested model is null, so
        // both use the loading drawable here.
        RequestOptions options = new RequestOptions()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_loading))
                .fallback(context.getDrawable(R.drawable.ic_placeholder_loading))
                .error(context.getDrawable(R.drawable.ic_placeholder_error));
        // install the options as the builder's default request options, replacing any set before
        builder.setDefaultRequestOptions(options);
    }
}
