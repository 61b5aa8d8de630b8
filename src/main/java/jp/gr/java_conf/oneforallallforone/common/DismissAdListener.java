/*
 * Button listener for ad dialogs that does nothing itself, so pressing OK only closes the dialog
 * through AlertDialog's default handling.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.content.DialogInterface;

class DismissAdListener implements DialogInterface.OnClickListener {

    DismissAdListener() {
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(DialogInterface dialog, int which) {
    }
}
