// Stand-in for the Google Mobile Ads ad size (not served by any registry).
package com.google.android.gms.ads;

public class e {

    /** The smart banner size. */
    public static final e f = new e();
}
