// Stand-in for Adjust's InstallReferrerReadListener (not served).
package com.adjust.sdk;

public interface InstallReferrerReadListener {
    void onInstallReferrerRead(ReferrerDetails referrerDetails);
}
