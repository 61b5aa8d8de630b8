/*
 * On any dialog button press, redisplays the sentence at index 0 of the activity's current table
 * and row, with false as the final flag; the button id is ignored.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;

/**
 * ダイアログのボタン押下時に先頭の文の表示を更新するリスナ
 */
class RefreshDialogClickListener implements DialogInterface.OnClickListener {
    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    RefreshDialogClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.showSentenceAt(activity.tableId, activity.rowId,
                0, false);
    }
}
