// Stand-in for Google AdMob's initialization status (see MobileAds): no adapters.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
