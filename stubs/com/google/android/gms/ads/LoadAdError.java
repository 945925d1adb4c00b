// Stand-in for Google AdMob's load error (see MobileAds): the stand-in only ever reports "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }

    /** Reports "no fill" to a banner's, first-generation interstitial's or loader's listener, if it has one by then. */
    static void failLater(java.util.function.Supplier<AdListener> listener) {
        post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                listener.get().onAdFailedToLoad(noFill());
            }
        });
    }

    /** Reports "no fill" to a full-screen ad's load callback. */
    public static void failLater(AdLoadCallback<?> callback) {
        post(() -> callback.onAdFailedToLoad(noFill()));
    }

    /** Ad callbacks come later on the main thread, as the real SDK's do. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
