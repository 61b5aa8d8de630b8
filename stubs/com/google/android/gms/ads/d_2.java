// Stand-in for the Google Mobile Ads banner request builder (not served by any registry).
package com.google.android.gms.ads;

public class d_2 {

    /** Builds the request. */
    public b_2 a() {
        return new b_2();
    }
}
