/*
 * Closes the paste dialog when Back is released and clears the activity's reference to it.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * ペーストダイアログ表示での、BACKキーのリスナ
 */
class BackKeyDismissListener implements DialogInterface.OnKeyListener {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    BackKeyDismissListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back is consumed; every other key event returns false, so the dialog
        // handles it normally.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.pasteDialog = null;
            return true;
        }
        return false;
    }
}
