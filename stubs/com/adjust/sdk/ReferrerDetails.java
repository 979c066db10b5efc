// Stand-in for Adjust's ReferrerDetails (not served): the install referrer string.
package com.adjust.sdk;

public class ReferrerDetails {
    public final String installReferrer;

    public ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }
}
