// Stand-in for the cloud ad SDK's ad view (not served by any registry): a blank view.
package net.dravivan.cloud.sdk;

import android.content.Context;
import android.view.View;

public class CloudAdView extends View {

    public CloudAdView(Context context) {
        super(context);
    }

    /** As tall as its minimum height, the space the ad would take. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumHeight());
    }
}
