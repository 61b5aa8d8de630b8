// Stand-in for the Google Mobile Ads banner view (not served by any registry): a blank view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class f extends View {

    public f(Context context) {
        super(context);
    }

    /** As tall as its minimum height, the space the ad would take. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumHeight());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(e adSize) {
    }

    /** Loads an ad for the request: the stand-in shows nothing. */
    public void a(b_2 request) {
    }

    /** Destroys the banner. */
    public void a() {
    }

    /** Pauses the banner. */
    public void b() {
    }

    /** Resumes the banner. */
    public void c() {
    }
}
