// Stand-in for the Google Mobile Ads interstitial request (not served by any registry).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
