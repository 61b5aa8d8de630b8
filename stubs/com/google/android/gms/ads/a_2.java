// Stand-in for the Google Mobile Ads ad listener (not served by any registry).
package com.google.android.gms.ads;

public abstract class a_2 {

    /** Called when the ad is closed. */
    public void a() {
    }
}
