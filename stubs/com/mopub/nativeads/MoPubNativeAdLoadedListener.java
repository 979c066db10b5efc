// Stand-in for MoPub's MoPubNativeAdLoadedListener (not served): told of each ad row placed or removed.
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
