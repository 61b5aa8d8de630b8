// Stand-in for the Google Analytics tracker (not served by any registry): it records nothing.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;

public class p {

    private static final p INSTANCE = new p();

    /** The tracker for the context. */
    public static p a(Context context) {
        return INSTANCE;
    }

    /** The activity started. */
    public void a(Activity activity) {
    }

    /** The activity stopped. */
    public void b(Activity activity) {
    }
}
