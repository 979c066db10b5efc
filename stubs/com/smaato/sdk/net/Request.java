// Stand-in for Smaato's net Request (not served): a GET of a URI.
package com.smaato.sdk.net;

import android.net.Uri;

public final class Request {
    private final Uri uri;

    private Request(Uri uri) {
        this.uri = uri;
    }

    public static Request get(String url) {
        return new Request(Uri.parse(url));
    }

    public Uri uri() {
        return uri;
    }

    public Builder buildUpon() {
        return new Builder().uri(uri);
    }

    public static final class Builder {
        private Uri uri;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Request build() {
            return new Request(uri);
        }
    }
}
