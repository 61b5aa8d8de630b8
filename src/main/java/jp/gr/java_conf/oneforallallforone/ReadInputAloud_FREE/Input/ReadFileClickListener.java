/*
 * Loads the text file for reading aloud when a dialog button is pressed, passing a fixed file name
 * to the activity's parseInputText. The pressed button index is never read. A failure becomes an
 * error dialog instead of escaping the click.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/**
 * ダイアログのボタン押下時に読み上げ用テキストファイルを読み込むリスナ
 */
class ReadFileClickListener implements DialogInterface.OnClickListener {
    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    ReadFileClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception while loading is caught here and is logged and shown as a parse error
        // dialog, so the click never throws.
        try {
            activity.parseInputText("input_textFileToReadAloud");
        } catch (Exception e) {
            AppUtil.logError("TRACE: Error");
            // The input field's context serves as the dialog context, so the message appears over
            // the activity.
            AppUtil.showMessageDialog(activity.inputText.getContext()
                    , activity.getResources().getString(R.string.Readaloud_ERROR_TITLE)
                    , activity.getResources().getString(R.string.Readaloud_ERROR_PARSE));
        }
    }
}
