// Stand-in for MoPub's BaseNativeAd (not served).
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
