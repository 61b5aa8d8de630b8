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
        b.view = null;
    }

    public static class Holder {

        private n view;

        Holder(Activity activity) {
            view = new n(activity);
        }

        /** The view, or null once released. */
        public n a() {
            return view;
        }
    }
}
