/*
 * Closes the dialog it was built with when the attached view is clicked, logging entry and exit
 * around the dismiss call.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.app.Dialog;
import android.view.View;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

class DismissClickListener implements View.OnClickListener {

    /**
     * The dialog given at construction; each click dismisses this same instance.
     */
    private final Dialog dialog;

    final InputParsedTextActivity activity;

    DismissClickListener(InputParsedTextActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        AppUtil.logDebug("TRACE: Entry");
        dialog.dismiss();
        AppUtil.logDebug("TRACE: Exit");
    }
}
