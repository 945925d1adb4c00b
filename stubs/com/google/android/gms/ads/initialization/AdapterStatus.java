// Stand-in for Google AdMob's mediation adapter status (see MobileAds).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
