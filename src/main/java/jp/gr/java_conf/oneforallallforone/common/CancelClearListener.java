/*
 * Handles No in the clear-all confirmation by doing nothing, so the callback never runs and the
 * dialog simply closes.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.content.DialogInterface;

class CancelClearListener implements DialogInterface.OnClickListener {

    CancelClearListener() {
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(DialogInterface dialog, int which) {
    }

}
