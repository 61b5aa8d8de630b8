/*
 * Closes the entry dialog it was built with when the cancel button is clicked, so nothing typed
 * into that dialog is written to the list.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import android.app.Dialog;
import android.view.View;

// 「キャンセル」ボタンクリックリスナ
class DialogCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final ReplacementCharacterListActivity activity;

    DialogCancelListener(final ReplacementCharacterListActivity act, final Dialog dlg) {
        super();
        activity = act;
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
