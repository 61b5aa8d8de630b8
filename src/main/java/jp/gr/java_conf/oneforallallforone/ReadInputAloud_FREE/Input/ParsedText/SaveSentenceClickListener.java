/*
 * Saves a title and content edited in a dialog as a row of the storage table (0) or the history
 * table (1), chosen by the activity's title bar. A null rowId adds a row; otherwise that row is
 * updated. After an add to storage, the source item's sentences table is copied under the new
 * row's id, and the activity's pending added item is cleared. The activity's cursor is then
 * requeried, its count is shown, and the dialog is closed.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;

class SaveSentenceClickListener implements View.OnClickListener {
    private final EditText title;
    private final EditText content;
    private final Long rowId;
    private final String calendar;
    private final Dialog dialog;

    final InputParsedTextActivity activity;

    SaveSentenceClickListener(InputParsedTextActivity activity, String calendar, EditText title, EditText content, Long rowId, Dialog dialog) {
        this.activity = activity;
        this.calendar = calendar;
        this.title = title;
        this.content = content;
        this.rowId = rowId;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Message shown on failure; it switches to the edit message once a row id is known.
        int resource = R.string.Readaloud_ERROR_ADD;
        try {
            String titleText = title.getText().toString();
            String contentText = content.getText().toString();
            String[] columns;
            String id = null;
            if (rowId != null) {
                id = rowId.toString();
                resource = R.string.Readaloud_ERROR_EDIT;
            }
            // Column order is calendar, title, content for both tables.
            columns = new String[] { calendar, titleText, contentText };
            if (activity.titleBar.getText().equals(activity.getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {
                activity.sentenceStore.upsertRow(0, id, columns);

                if (id == null) { // Add mode.
                    // The first row of this ordering is taken as the row just inserted.
                    Cursor cur = activity.sentenceStore.queryOrdered(0, "Calendar", true);
                    if (cur != null) {
                        cur.moveToFirst();
                        int colIndex = cur.getColumnIndexOrThrow("_id");
                        Long createdRowId = cur.getLong(colIndex);
                        cur.close();
                        // tableId "1" selects the history sentences table as the source. For
                        // example, tableId "1" and rowId 7 give "ParsedTextHistorySentences7",
                        // while any other tableId gives "ParsedTextStorageSentences7".
                        String from = 1 == Integer.valueOf(activity.tableId).intValue() ? "ParsedTextHistorySentences" + activity.rowId : "ParsedTextStorageSentences" + activity.rowId;
                        String to = "ParsedTextStorageSentences" + createdRowId.toString();
                        activity.sentenceStore.copyTable(from, to);
                    }
                    // With the item saved, the pending source is forgotten, and its title,
                    // sentences and add button are cleared and hidden.
                    activity.tableId = null;
                    activity.rowId = null;
                    activity.addedTitleView.setText("");
                    activity.addedSentencesView.setText("");
                    activity.addButton.setVisibility(View.GONE);
                    activity.addedTitleView.setVisibility(View.GONE);
                    activity.addedSentencesView.setVisibility(View.GONE);
                }
            } else { // History table.
                activity.sentenceStore.upsertRow(1, id, columns);
            }
            // Requery refreshes the list so the count below includes the change.
            if (activity.cursor != null) {
                activity.cursor.requery();
            }
            if (activity.cursor != null) {
                activity.countView.setText(String.valueOf(activity.cursor.getCount()));
            }
        } catch (Exception ex) {
            AppUtil.logError("TRACE: Error");
            AppUtil.showMessageDialog(
                    v.getContext(),
                    activity.getResources().getString(R.string.Readaloud_ERROR_TITLE),
                    activity.getResources().getString(resource));
        }
        // Reached after success and after the error dialog alike, so the editor closes even when
        // saving failed.
        dialog.dismiss();
    }
}
