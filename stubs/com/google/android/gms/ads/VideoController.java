// Stand-in for Google AdMob's native ad video controller (see MobileAds).
package com.google.android.gms.ads;

public class VideoController {
}
