// Stand-in for the Adjust SDK 4 (com.adjust.sdk), not the real library: the install attribution that
// Adjust's server would send back.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String adid;
}
