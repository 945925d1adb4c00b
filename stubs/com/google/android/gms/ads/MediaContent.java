// Stand-in for Google AdMob's native ad media (see MobileAds).
package com.google.android.gms.ads;

public interface MediaContent {
}
