// Stand-in for Adjust's AdjustAttribution (not served): the attribution fields the app reads.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String adid;
}
