/*
 * Connects the Yes button of the delete confirmation to the caller: a click passes the stored
 * activity, together with the text captured when the dialog was built, to
 * ConfirmCallback.onAcceptedWithText.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.app.Activity;
import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final ConfirmCallback callback;
    final private Activity activity;
    private final String text;

    DeleteConfirmListener(ConfirmCallback callback, Activity act, String text) {
        this.callback = callback;
        activity = act;
        this.text = text;
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(DialogInterface dialog, int which) {
        callback.onAcceptedWithText(activity, text);
    }
}
