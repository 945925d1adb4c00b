// Stand-in for Google AdMob's ad request (see MobileAds).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code AdMob gives when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
