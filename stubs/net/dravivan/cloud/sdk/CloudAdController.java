// Stand-in for the cloud ad SDK's ad controller (not served by any registry): its view is blank.
package net.dravivan.cloud.sdk;

import android.app.Activity;

public class CloudAdController {

    /** Hands out the view shown in dialogs. */
    public final DialogViews dialogViews;

    public CloudAdController(Activity activity) {
        dialogViews = new DialogViews(activity);
    }

    /** Starts the controller. */
    public CloudAdController start() {
        return this;
    }

    /** Releases the controller. */
    public void release() {
        dialogViews.released = true;
    }

    public static class DialogViews {

        private final Activity activity;
        private boolean released;

        DialogViews(Activity activity) {
            this.activity = activity;
        }

        /** A new view for each dialog, or null once released. */
        public CloudAdView create() {
            return released ? null : new CloudAdView(activity);
        }
    }
}
