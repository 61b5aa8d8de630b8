/*
 * Stores the timing label chosen in a dialog on the activity and shows the first sentence when the
 * WITH label was picked. It then starts a new parse of the file named at construction, whatever
 * the choice.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;

/**
 * 読み上げタイミングの選択ダイアログのリスナ
 */
class TimingChoiceListener implements DialogInterface.OnClickListener {
    private final String fileName;
    final InputActivity activity;
    /**
     * Indexed directly by the dialog's which argument, so it must list the items in the order the
     * dialog shows them.
     */
    private final CharSequence[] choices;

    /**
     * コンストラクタ
     *
     * @param activity  InputActivity
     * @param items     項目の配列
     * @param fileName  読み込むファイルの名前
     */
    TimingChoiceListener(InputActivity activity, CharSequence[] items, String fileName) {
        this.activity = activity;
        this.choices = items;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 変数に選択された値を保存する
        activity.timingSetting = choices[which].toString();

        // Labels are matched against string resources: the AFTER label does nothing here, and a
        // label matching neither resource skips both branches.
        if (activity.timingSetting.equals(activity.getResources().getString(
                R.string.Readaloud_TIMINGTOREADALOUD_AFTER))) {

            // 何もしない
        } else if (activity.timingSetting.equals(activity.getResources().getString(
                R.string.Readaloud_TIMINGTOREADALOUD_WITH))) {
            activity.showSentenceAt(activity.tableId, activity.rowId, 0,
                    true);
        }

        // 準備を行う
        activity.parseTask = activity.startParsing();
        // Parsing starts for every choice, reading the file named at construction.
        activity.parseTask.start(fileName);
    }
}
