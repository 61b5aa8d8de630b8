/*
 * Runs banner advertising for one activity. The constructor builds a Google Mobile Ads smart
 * banner, inserts it as the first child of a given LinearLayout, starts loading it, and then
 * starts a CloudAdController whose dialog views addAdToDialog can place into alert dialogs. pause
 * and resume forward to the banner, and release destroys both ad objects and drops the activity
 * reference. pause and resume use the banner with no null check, so they are valid only between
 * construction and release.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.dravivan.cloud.sdk.CloudAdController;
import net.dravivan.cloud.sdk.CloudAdView;

public class AdBannerController {

    Activity activity = null;
    private AdView adView = null;
    private CloudAdController cloudAd = null;

    public AdBannerController(Activity activity, final int layoutId) {
        AppUtil.logDebug("TRACE: Entry");
        this.activity = activity;

        LinearLayout linearLayout;
        // layoutId must name a LinearLayout in the activity's current content view, because the
        // banner is added to it right away.
        linearLayout = (LinearLayout)this.activity.findViewById(layoutId);

        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                adView = new AdView(this.activity);
                adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
                adView.setAdSize(AdSize.SMART_BANNER);

                int minimumHeight;
                // Converts 50 density-independent pixels to pixels for this screen, for example
                // 100 px at density 2.0, so the banner keeps at least that height.
                minimumHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());

                adView.setMinimumHeight(minimumHeight);
                // Index 0 places the banner above any children the layout already has.
                linearLayout.addView(adView, 0);

                adView.loadAd(new AdRequest.Builder().build());
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }

        // The controller returned by start() is kept for addAdToDialog and release.
        cloudAd = new CloudAdController(this.activity).start();

        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Destroys the banner and releases the cloud controller, setting each to null so a second call
     * leaves them alone. After this, addAdToDialog adds nothing, because cloudAd is null.
     */
    public void release() {
        AppUtil.logDebug("TRACE: Entry");
        activity = null;

        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }

        if (cloudAd != null) {
            cloudAd.release();
            cloudAd = null;
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Sets an ad view from the cloud controller as the builder's content view, replacing any view
     * set earlier, with a minimum height of 70 dp, for example 210 px at density 3.0. Nothing
     * changes after release or when no view is created.
     */
    public void addAdToDialog(AlertDialog.Builder dialog) {
        AppUtil.logDebug("TRACE: Entry");
        if (cloudAd != null) {
            CloudAdView view;
            view = cloudAd.dialogViews.create();
            if (view != null) {
                int minimumHeight;
                minimumHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics());
                view.setMinimumHeight(minimumHeight);
                dialog.setView(view);
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * adView is set only by the constructor and cleared by release, so this must be called between
     * the two.
     */
    public void pause() {
        AppUtil.logDebug("TRACE: Entry");

        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                adView.pause();
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    public void resume() {
        AppUtil.logDebug("TRACE: Entry");

        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                adView.resume();
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }
}
