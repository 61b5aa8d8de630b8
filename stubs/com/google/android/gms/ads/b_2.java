// Stand-in for the Google Mobile Ads banner request (not served by any registry).
package com.google.android.gms.ads;

public class b_2 {
}
