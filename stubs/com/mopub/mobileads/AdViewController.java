// Stand-in for MoPub's AdViewController (not served): names the ad class that filled the last request.
package com.mopub.mobileads;

public class AdViewController {
    String baseAdClassName;

    public String getBaseAdClassName() {
        return baseAdClassName;
    }
}
