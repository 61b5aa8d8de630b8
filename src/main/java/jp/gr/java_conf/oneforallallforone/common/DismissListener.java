/*
 * Button listener for plain message dialogs that does nothing itself, so pressing OK only closes
 * the dialog through AlertDialog's default handling.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    DismissListener() {
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(DialogInterface dialog, int which) {
    }
}
