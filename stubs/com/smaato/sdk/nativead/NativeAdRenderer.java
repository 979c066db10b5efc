// Stand-in for Smaato's NativeAdRenderer (not served).
package com.smaato.sdk.nativead;

import android.view.View;

public interface NativeAdRenderer {
    NativeAdAssets getAssets();

    void renderInView(NativeAdView view);

    void registerForImpression(View view);

    void registerForClicks(View... views);

    void registerForClicks(Iterable<? extends View> views);
}
