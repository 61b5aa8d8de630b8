// Stand-in for the cloud ad SDK's ad controller (not served by any registry): its view is blank.
package net.dravivan.cloud.sdk;

import android.app.Activity;

public class w {

    /** Hands out the view shown in dialogs. */
    public final Holder b;

    public w(Activity activity) {
        b = new Holder(activity);
    }

    /** Starts the controller. */
    public w a() {
        return this;
    }

    /** Releases the controller. */
    public void b() {
        b.released = true;
    }

    public static class Holder {

        private final Activity activity;
        private boolean released;

        Holder(Activity activity) {
            this.activity = activity;
        }

        /** A new view for each dialog, or null once released. */
        public n a() {
            return released ? null : new n(activity);
        }
    }
}
