/*
 * Immutable ad response value that holds ad info, native assets, tracking events, HTTP headers and
 * a privacy URL, and is built through a generated builder. builder() presets empty headers and an
 * empty event list, so a caller only has to supply info and assets. EMPTY is one shared instance
 * with blank info and empty assets, and it leaves the privacy URL unset. toBuilder() starts a new
 * builder from an existing value by reading the generated subclass's fields directly.
 */
package app.nativead;

import com.google.auto.value.AutoValue;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.net.Headers;

import java.util.Collections;
import java.util.List;

@AutoValue.CopyAnnotations
@AutoValue
public abstract class AdResponse {

    public static final AdResponse EMPTY = builder()
            .setHeaders(Headers.empty())
            .setInfo(new AdInfoImpl("", Collections.emptyList()))
            .setAssets(NativeAdAssets.builder().build())
            .setEvents(Collections.emptyList())
            .build();

    public static Builder builder() {
        return new AutoValue_AdResponse.Builder()
                .setHeaders(Headers.empty())
                .setEvents(Collections.emptyList());
    }

    /**
     * Copies all five fields, overwriting the defaults that builder() sets.
     */
    public final Builder toBuilder() {
        // The cast succeeds only for instances of the generated subclass, such as those that
        // build() returns.
        final AutoValue_AdResponse response = (AutoValue_AdResponse) this;
        return builder()
                .setInfo(response.info)
                .setAssets(response.assets)
                .setEvents(response.events)
                .setHeaders(response.headers)
                .setPrivacyUrl(response.privacyUrl);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setInfo(AdInfo value);

        public abstract Builder setAssets(NativeAdAssets value);

        public abstract Builder setEvents(List<TrackingEvent> value);

        public abstract Builder setHeaders(Headers value);

        public abstract Builder setPrivacyUrl(String value);

        public abstract AdResponse build();
    }
}
