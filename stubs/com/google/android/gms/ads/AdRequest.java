// Stand-in for Google AdMob's ad request (see MobileAds).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The error code AdMob gives when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
