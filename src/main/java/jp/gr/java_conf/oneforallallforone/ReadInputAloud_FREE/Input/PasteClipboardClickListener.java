/*
 * Inserts clipboard text into the main screen's input field when the paste dialog's clipboard
 * button is clicked. The listener keeps no state of its own. It reads the clipboard through one of
 * two activity accessors and writes the text over the input field's current selection. It then
 * dismisses the dialog the activity holds in pasteDialog and clears that field.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.os.Build;
import android.text.Editable;
import android.view.View;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/**
 * ペーストダイアログでクリックされたときにクリップボードの文字列を挿入する処理を行うリスナ
 */
class PasteClipboardClickListener implements View.OnClickListener {

    /**
     * The activity whose input field, paste dialog and clipboard accessors every click works
     * through.
     */
    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    PasteClipboardClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The clipboard accessor is chosen by SDK level, with HONEYCOMB and later using
        // getClipboardText().
        String pasteText =
                AppUtil.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB
                        ? activity.getClipboardText()
                        : activity.getLegacyClipboardText();

        // 入力フォームのカーソル位置を取得
        int startSelection = activity.inputText.getSelectionStart();
        int endSelection = activity.inputText.getSelectionEnd();

        // Worked example: clipboard text "pasted", field text "one two three" and selection 4 to 7
        // replace "two", giving "one pasted three". A null Editable skips the insertion, but the
        // dialog is still dismissed below.
        Editable textEditable = activity.inputText.getText();
        if (textEditable != null) {
            // The selection ends can come in either order, so min and max form the range; with no
            // selection both are equal and the text is inserted at the cursor.
            textEditable.replace(Math.min(startSelection, endSelection),
                    Math.max(startSelection, endSelection), pasteText);
        }

        // ペーストダイアログを消去
        if (activity.pasteDialog != null) {
            activity.pasteDialog.dismiss();
            // Clearing the field means later null checks treat the dialog as gone.
            activity.pasteDialog = null;
        }
    }
}
