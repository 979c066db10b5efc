/*
 * Holds a parsed native ad response: click info, assets, tracking events, response headers and an
 * optional privacy link. Instances come only from the nested Builder. Its setters can be called in
 * any order, and build checks that the four required values have been set.
 */
package app.nativead;

import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.net.Headers;

import java.util.List;

/** The AdResponse that AutoValue would generate, written by hand (no annotation processing here). */
final class AutoValue_AdResponse extends AdResponse {
    final AdInfo info;
    final NativeAdAssets assets;
    final List<TrackingEvent> events;
    final Headers headers;
    /** Optional: null when the ad has no privacy page. */
    final String privacyUrl;

    /**
     * The constructor is private, so Builder.build, which has already checked the required values,
     * is the only way to get an instance.
     */
    private AutoValue_AdResponse(AdInfo info, NativeAdAssets assets, List<TrackingEvent> events, Headers headers, String privacyUrl) {
        this.info = info;
        this.assets = assets;
        this.events = events;
        this.headers = headers;
        this.privacyUrl = privacyUrl;
    }

    static final class Builder extends AdResponse.Builder {
        private AdInfo info;
        private NativeAdAssets assets;
        private List<TrackingEvent> events;
        private Headers headers;
        private String privacyUrl;

        /**
         * Each setter overwrites any earlier value and returns this, so a chain such as
         * setInfo(a).setInfo(b) keeps b.
         */
        @Override
        public AdResponse.Builder setInfo(AdInfo value) {
            info = value;
            return this;
        }

        @Override
        public AdResponse.Builder setAssets(NativeAdAssets value) {
            assets = value;
            return this;
        }

        @Override
        public AdResponse.Builder setEvents(List<TrackingEvent> value) {
            events = value;
            return this;
        }

        @Override
        public AdResponse.Builder setHeaders(Headers value) {
            headers = value;
            return this;
        }

        @Override
        public AdResponse.Builder setPrivacyUrl(String value) {
            privacyUrl = value;
            return this;
        }

        @Override
        public AdResponse build() {
            // Throws if info, assets, events or headers is still null; privacyUrl is the only
            // value that may stay unset.
            if (info == null || assets == null || events == null || headers == null) {
                throw new IllegalStateException("Missing required properties");
            }
            return new AutoValue_AdResponse(info, assets, events, headers, privacyUrl);
        }
    }
}
