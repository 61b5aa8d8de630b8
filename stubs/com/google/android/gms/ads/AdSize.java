// Stand-in for the Google Mobile Ads ad size (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
