package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;
import android.view.WindowManager;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;

/**
 * 入力テキストをクリアするダイアログのリスナ
 */
class ClearTextClickListener implements DialogInterface.OnClickListener {
    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    ClearTextClickListener(InputActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        // インプットテキストの内容をクリア
        activity.inputText.setText("");
        // Reloads the sentence cursor for the same table and row right after the text is cleared,
        // calling ParsedTextDatabase.create on each click.
        activity.loadSentenceCursor(activity.tableId, activity.rowId,
                ParsedTextDatabase.create(activity),
                1,
                "ParsedTextHistorySentences",
                "ParsedTextStorageSentences");

        // フォーカスを設定し、ソフトキーボードを隠す
        activity.inputText.requestFocus();
        // ALWAYS_HIDDEN keeps the soft keyboard hidden even though the field has just taken focus.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity.showSentenceAt(activity.tableId, activity.rowId, 0,
                false);
    }
}
