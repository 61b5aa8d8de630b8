/*
 * Handles No in the delete confirmation by doing nothing, so the callback never runs and the
 * dialog simply closes.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    CancelDeleteListener() {
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(DialogInterface dialog, int which) {
    }

}
