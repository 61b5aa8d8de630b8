/*
 * Any dialog button press shows the sentence at index 0 for the activity's current table and row
 * with the flag false, whichever button was pressed.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;

/**
 * ダイアログのボタン押下時に先頭の文の表示を更新するリスナ
 */
class ReloadClickListener implements DialogInterface.OnClickListener {
    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    ReloadClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showSentenceAt(activity.tableId, activity.rowId,
                0, false);
    }
}
