// Stand-in for Smaato's NativeAdAssets (not served): the texts, images and rating of a native ad.
package com.smaato.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

import app.nativead.NativeAdAssetsImpl;

public abstract class NativeAdAssets {
    public abstract String title();

    public abstract String text();

    public abstract String sponsored();

    public abstract String cta();

    public abstract Image icon();

    public abstract List<Image> images();

    public abstract Double rating();

    public static Builder builder() {
        return new Builder();
    }

    /** Builds empty assets. */
    public static final class Builder {
        public NativeAdAssets build() {
            return new NativeAdAssetsImpl(null, null, null, null, null, Collections.emptyList(), null);
        }
    }

    /** An image by its URI, with the drawable once loaded. */
    public static final class Image {
        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable drawable() {
            return drawable;
        }

        public Uri uri() {
            return uri;
        }

        public Image withDrawable(Drawable drawable) {
            return new Image(drawable, uri);
        }
    }
}
