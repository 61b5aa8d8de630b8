/*
 * Releasing Back on the dialog aborts the work in progress. Parsing is stopped, the read-aloud
 * player is released, then the dialog is closed and the key consumed.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * ダイアログ表示状態でのBackキーのリスナ
 */
class CancelDialogKeyListener implements DialogInterface.OnKeyListener {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    CancelDialogKeyListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Each field is reassigned from its call's return value, so the activity keeps
            // whatever reference the stop or release method hands back.
            activity.parseTask = activity.stopParsing(activity.parseTask);
            activity.readAloudPlayer = activity.releaseReadAloudPlayer(activity.readAloudPlayer);
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
