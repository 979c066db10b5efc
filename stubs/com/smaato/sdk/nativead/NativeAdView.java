// Stand-in for Smaato's NativeAdView (not served): the app's views for each asset; any may be null.
package com.smaato.sdk.nativead;

import android.view.View;
import android.widget.TextView;

public interface NativeAdView {
    TextView titleView();

    TextView textView();

    TextView sponsoredView();

    TextView ctaView();

    View ratingView();

    View iconView();

    View mediaView();

    View privacyView();
}
