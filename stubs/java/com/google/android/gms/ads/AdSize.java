// Stand-in for Google Mobile Ads (Play services): the banner size constant the app picks.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
