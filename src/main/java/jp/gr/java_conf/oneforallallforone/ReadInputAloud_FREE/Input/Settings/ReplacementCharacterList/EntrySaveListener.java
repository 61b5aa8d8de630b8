/*
 * Saves the entry dialog's two text fields as one row of the replacement list, then refreshes the
 * activity's shared cursor and count label and closes the dialog. The activity builds one listener
 * per dialog and passes in the row's Calendar key and, when editing, its row id; a null id means a
 * new row. The listener writes through the activity's database, cursor and count view, so it
 * relies on the activity still holding them when the button is clicked.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;

// 「登録/更新」ボタンクリックリスナ
class EntrySaveListener implements View.OnClickListener {
    private final String calendarKey;
    private final EditText targetEditText;
    private final EditText replacementEditText;
    private final Long id;
    private final Dialog dialog;
    final ReplacementCharacterListActivity activity;

    EntrySaveListener(final ReplacementCharacterListActivity act, final String calendarKeyStr, final EditText targetText, final EditText replacementText, final Long idLong, final Dialog dlg) {
        super();
        activity = act;
        calendarKey = calendarKeyStr;
        targetEditText = targetText;
        replacementEditText = replacementText;
        id = idLong;
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        int errMsg = R.string.Readaloud_ERROR_ADD;
        Long rowId = null;
        String rowIdStr = null;
        try {
            String target = targetEditText.getText().toString();
            String replacement = replacementEditText.getText().toString();

            // A given id switches the error text from the add message to the edit message and
            // becomes the row id that is written.
            if (null != id){
                errMsg = R.string.Readaloud_ERROR_EDIT;
                rowId = id;
            }
            if (null != rowId){
                rowIdStr = rowId.toString();
            }

            // The values follow the COLUMN_NAMES order: Calendar, Target, Replacement, then an
            // empty Reserve. For a new entry, rowIdStr stays null.
            String params[] = new String[] {calendarKey, target, replacement, ""};
            activity.replacementDatabase.upsertRow(ReplacementCharacterDatabase.TABLE_INDEX_LIST, rowIdStr, params);

            // The requery comes first so that the count read next includes the row just saved.
            if (null != activity.cursor){
                activity.cursor.requery();
            }
            if (null != activity.cursor){
                activity.numText.setText(String.valueOf(activity.cursor.getCount()));
            }
        }
        catch (Exception e){
            AppUtil.logError("TRACE: Error");
            AppUtil.showMessageDialog(view.getContext(), activity.getResources().getString(R.string.Readaloud_ERROR_TITLE), activity.getResources().getString(errMsg));
        }
        // This runs after success or failure alike, so the dialog always closes. On failure, the
        // error message is shown first.
        dialog.dismiss();
    }
}
