package jp.gr.java_conf.oneforallallforone.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.f;

import net.dravivan.cloud.sdk.n;
import net.dravivan.cloud.sdk.w;

/**
 * Puts a banner at the top of the given layout and keeps a second ad object for dialogs. The host
 * activity calls pause, resume and release from its own lifecycle.
 */
public class AdBannerController {

    Activity activity = null;
    private f adView = null;
    private w cloudAd = null;

    public AdBannerController(Activity activity, final int layoutId) {
        AppUtil.logDebug("TRACE: Entry");
        this.activity = activity;

        LinearLayout linearLayout;
        linearLayout = (LinearLayout)this.activity.findViewById(layoutId);

        // library is fixed to LIBRARY_GMS, so only the first case ever runs. The same holds in
        // release, pause and resume.
        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                adView = new f(this.activity);
                String	AdMobId;

                AdMobId = "YOUR_ADMOB_AD_UNIT_ID";

                adView.setAdUnitId(AdMobId);
                adView.setAdSize(e.f);

                int mWidth;
                // Converts 50 dp to pixels for the current screen density, for example 100 px at
                // density 2.0.
                mWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());

                adView.setMinimumHeight(mWidth);
                // Index 0 places the banner before any existing child of the layout.
                linearLayout.addView(adView, 0);

                b_2 adRequest = null;
                adRequest = new d_2().a();
                adView.a(adRequest);
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }

        cloudAd = new w(this.activity).a();

        AppUtil.logDebug("TRACE: Exit");
    }

    public void release() {
        AppUtil.logDebug("TRACE: Entry");
        // After release, cloudAd is null, so addAdToDialog then adds nothing.
        activity = null;

        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                if (adView != null) {
                    adView.a();
                    adView = null;
                }
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }

        if (cloudAd != null) {
            cloudAd.b();
            cloudAd = null;
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    public void addAdToDialog(AlertDialog.Builder dialog) {
        AppUtil.logDebug("TRACE: Entry");
        if (cloudAd != null) {
            n view;
            view = cloudAd.b.a();
            if (view != null) {
                int mWidth;
                // Converts 70 dp to pixels, for example 210 px at density 3.0. The dialog gets the
                // view only when it is not null.
                mWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics());
                view.setMinimumHeight(mWidth);
                dialog.setView(view);
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    public void pause() {
        AppUtil.logDebug("TRACE: Entry");

        final int LIBRARY_GMS = 0;
        final int LIBRARY_IMOBILE = 1;
        int library = LIBRARY_GMS;

        switch (library) {
            case LIBRARY_GMS: {
                adView.b();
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
                adView.c();
                break;
            }
            case LIBRARY_IMOBILE: {
                break;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }
}
