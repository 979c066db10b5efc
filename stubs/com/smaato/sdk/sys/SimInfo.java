// Stand-in for Smaato's SimInfo (not served).
package com.smaato.sdk.sys;

public interface SimInfo {
    String getNetworkCountryIso();

    String getSimCountryIso();
}
