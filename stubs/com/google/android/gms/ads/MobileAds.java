// Stand-in for Google AdMob (play-services-ads is not served here): no ad network is reached and no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** The first generation's start with an app id: nothing to start. */
    public static void initialize(Context context, String applicationId) {
    }

    /** Completes at once: there are no mediation adapters to start. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
