/*
 * Connects the Yes button of the clear-all confirmation to the caller: a click passes the activity
 * given at construction to ConfirmCallback.onAccepted, without checking which button raised it.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.app.Activity;
import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {

    private final ConfirmCallback callback;
    final private Activity activity;

    ClearConfirmListener(ConfirmCallback callback, Activity act) {
        this.callback = callback;
        activity = act;
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(DialogInterface dialog, int which) {
        callback.onAccepted(activity);
    }
}
