// Stand-in for Smaato's NativeAdRequest (not served): the ad space and whether images stay URLs.
package com.smaato.sdk.nativead;

public final class NativeAdRequest {
    private final String adSpaceId;
    private final boolean returnUrlsForImageAssets;

    public NativeAdRequest(String adSpaceId, boolean returnUrlsForImageAssets) {
        this.adSpaceId = adSpaceId;
        this.returnUrlsForImageAssets = returnUrlsForImageAssets;
    }

    public String adSpaceId() {
        return adSpaceId;
    }

    public boolean shouldReturnUrlsForImageAssets() {
        return returnUrlsForImageAssets;
    }
}
