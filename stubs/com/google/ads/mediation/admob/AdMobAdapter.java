// Stand-in for Google AdMob's adapter class, named as the key of an ad request's network extras (see MobileAds).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
