/*
 * Shows the replacement list in a sortable list view and lets the user add, edit, delete, clear
 * and reorder entries, and set the maximum number of entries. onCreate loads the settings, opens
 * the database and builds one cursor, which the list adapter, the count label, the entry listeners
 * and the drag code all share. Each write is followed by a requery of that cursor and a refresh of
 * the count. Rows are ordered by their Calendar key, so reordering rewrites keys rather than
 * moving rows. onDestroy releases the views and the cursor, passes the database to TtsManager, and
 * then closes it.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.TimeZone;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.ConfirmCallback;
import jp.gr.java_conf.oneforallallforone.common.List.DragListener;
import jp.gr.java_conf.oneforallallforone.common.List.SortableListView;
import jp.gr.java_conf.oneforallallforone.common.database.DatabaseHelper;
import jp.gr.java_conf.oneforallallforone.common.tts.TtsManager;

public class ReplacementCharacterListActivity extends Activity  implements View.OnClickListener, SimpleCursorAdapter.ViewBinder, DragListener, ConfirmCallback {
    private TextView        titleText               = null;
    /* package */ TextView        numText                 = null;
    private TextView        perText                 = null;
    /* package */ TextView        maxNumText              = null;
    private Button          maxNumButton            = null;
    private Button          addButton               = null;
    private Button          clearAllButton          = null;
    /* package */ ReplacementCharacterDatabase    replacementDatabase     = null;
    private SortableListView listView               = null;
    /* package */ Cursor      cursor                  = null;
    /**
     * setViewValue hides each field of the row at this position, and onDragPosition moves the
     * value along with the drag.
     */
    private int             dragPosition            = -1;    // リストに対して Item のドラッグが開始された Position を保持する(-1:無効)

    /**
     * ボタンをクリックリスナ解除
     */
    private Button detachButton(Button button)
    {
        AppUtil.logDebug("TRACE: Entry");
        // The result is always null: a null button comes back as null, and any other button loses
        // its listener before null is returned. Callers store the result to clear their field.
        if (null != button) {
            button.setOnClickListener(null);
            button = null;
        }
        AppUtil.logDebug("TRACE: Exit");
        return button;
    }

    /**
     * TextView を取得
     */
    private TextView findTextView(int id)
    {
        AppUtil.logDebug("TRACE: Entry");
        TextView view = (TextView)findViewById(id);
        AppUtil.logDebug("TRACE: Exit");
        return view;
    }

    /**
     * TextView の参照を開放
     */
    private TextView detachTextView(TextView view)
    {
        AppUtil.logDebug("TRACE: Entry");
        TextView result = view;
        // The result is always null, as with detachButton, so callers assign it to clear their
        // field.
        if (null != view) {
            result = null;
        }
        AppUtil.logDebug("TRACE: Exit");
        return result;
    }

    /**
     * リストビューを設定
     */
    private SortableListView setupListView(int id, DatabaseHelper db, int tableIndex)
    {
        AppUtil.logDebug("TRACE: Entry");
        SortableListView listView = (SortableListView)findViewById(id);
        // No row is hidden while the new cursor is being bound.
        dragPosition = -1;
        // Rows are ordered by the Calendar key, which is why onDragPosition reorders rows by
        // passing keys between them.
        cursor = db.queryOrdered(tableIndex, ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_CALENDAR], false);
        // リストビューへバインド(カラムの内容をビューに紐付け)
        String[] from = db.columnNames(tableIndex, false);    // リストビューのテーブルからの列名
        // from and to are paired by position, so the order of these view ids has to match the
        // order of the names that columnNames returns.
        int[] to      = new int[] { R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_LIST_VIEW_TEXT_VIEW_CALENDAR,
                                    R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_LIST_VIEW_TEXT_VIEW_TARGET,
                                    R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_LIST_VIEW_TEXT_VIEW_REPLACEMENT,
                                  };
        SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, R.layout.readaloud_replacementcharacterlistlistview, cursor, from, to);
        // setViewValue decides, field by field, whether the adapter's own text binding runs.
        cursorAdapter.setViewBinder(this);

        // リストビューにアダプタを設定する
        listView.setAdapter(cursorAdapter);

        // The list view handles its own long clicks and reports drags back through the
        // DragListener methods of this activity.
        listView.setOnItemLongClickListener(listView);

        listView.setDragListener(this);
        AppUtil.logDebug("TRACE: Exit");
        return listView;
    }

     /**
     * リストビューの参照を開放
     */
    private SortableListView detachListView(SortableListView listView)
    {
        AppUtil.logDebug("TRACE: Entry");
        // Clears any hidden row before the views are released.
        dragPosition = -1;
        if (null != listView) {
            // ListView からコンテキストメニューの登録を解除
            unregisterForContextMenu(listView);
            listView.setOnItemLongClickListener(null);
            listView.setOnItemClickListener(null);

            // リストビューのテーブルからの列名リストバインド解除
            listView.setAdapter(null);
            // The shared cursor is closed only here, after the adapter has been detached from it.
            if (null != cursor) {
                cursor.close();
            }
            // The result is always null, so the caller's field is cleared.
            listView = null;
        }
        AppUtil.logDebug("TRACE: Exit");
        return listView;
    }

    /**
     * エントリー ダイアログを表示
     */
    private void showEntryDialog(String calendarKey, String target, String replacement, Long id)
    {
        // A null id opens the dialog for a new entry, and a row id opens it to edit that row.
        // calendarKey is the Calendar sort key, passed through unchanged so saving keeps the
        // row's place.
        AppUtil.logDebug("TRACE: Entry");
        // ダイアログ表示
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.readaloud_replacementcharacterlistdialog);

        // 対象テキスト入力欄
        dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_TEXT_VIEW_TARGET);
        EditText targetEditText = (EditText)dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_EDIT_TEXT_TARGET);
        targetEditText.setText(target);

        // 置換テキスト入力欄
        dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_TEXT_VIEW_REPLACEMENT);
        EditText replacementEditText = (EditText)dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_EDIT_TEXT_REPLACEMENT);
        replacementEditText.setText(replacement);

        // 「登録」ボタン
        Button okButton = (Button) dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_BUTTON_OK);
        // The save listener holds both EditTexts and reads them only when clicked, so it saves
        // what the user typed rather than the initial text.
        okButton.setOnClickListener(new EntrySaveListener(this, calendarKey, targetEditText, replacementEditText, id, dialog));

        // 「キャンセル」ボタン
        Button cancelButton = (Button) dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_BUTTON_CANCEL);
        // 「キャンセル」ボタンクリックリスナ
        if (null != cancelButton) {
            // Cancel only dismisses the dialog; the list and the database are untouched.
            cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
        }

        // show returns at once; the save happens later, when EntrySaveListener is clicked.
        dialog.show();

        AppUtil.logDebug("TRACE: Exit");
    }

    private Button findButton(int id)
    {
        AppUtil.logDebug("TRACE: Entry");
        Button button = (Button)findViewById(id);
        // Each button found here sends its clicks to onClick, which switches on the view id.
        button.setOnClickListener(this);
        AppUtil.logDebug("TRACE: Exit");
        return button;

    }

    // ドラッグによる並び替え
    @Override
    public int onDragPosition(Object sender, int fromPos, int toPos){
        AppUtil.logDebug("TRACE: Entry");
        // Only drags from this activity's list are handled. For any other sender, toPos is
        // returned unchanged.
        if (listView == sender){
                // A negative position, or a drop on the starting position, skips all writes and
                // returns fromPos.
                if (fromPos >= 0 && toPos >= 0 && fromPos != toPos){
                    try {
                        // DB更新
                        Long fromId;
                        String fromCalendarKey;
                        String fromTarget;
                        String fromReplacement;

                        Long toId;
                        String toCalendarKey;
                        String toTarget;
                        String toReplacement;
                        String params[];

                        // The shared cursor is requeried only after all the writes below, so the
                        // positions read during the loops are those of the order before the drag.
                        Cursor fromCursor = (Cursor) listView.getItemAtPosition(fromPos);
                        // 移動元のデータを保持
                        fromId          = fromCursor.getLong(fromCursor.getColumnIndexOrThrow(BaseColumns._ID));
                        fromCalendarKey = fromCursor.getString(fromCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_CALENDAR]));
                        fromTarget      = fromCursor.getString(fromCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_TARGET]));
                        fromReplacement = fromCursor.getString(fromCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_REPLACEMENT]));

                        // Moving down shifts each row between the two positions up by one slot, by
                        // giving it the key of the slot above. Example: rows A, B, C, D at
                        // positions 0 to 3 with keys k0 to k3, dragged from 0 to 2. B gets k0, C
                        // gets k1, then A gets k2, which leaves the order B, C, A, D.
                        if (fromPos < toPos){   // 逆順の場合(例 1→2→3→4 から、1 を 3の側に移動すると 2→3→1→4)
                            while (fromPos < toPos){
                                // 移動元の位置にあるデータを移動先に保持
                                Cursor toCursor = (Cursor) listView.getItemAtPosition(fromPos+1);
                                toId            = toCursor.getLong(toCursor.getColumnIndexOrThrow(BaseColumns._ID));
                                toCalendarKey   = toCursor.getString(toCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_CALENDAR]));
                                toTarget        = toCursor.getString(toCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_TARGET]));
                                toReplacement   = toCursor.getString(toCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_REPLACEMENT]));
                                // 移動元のデータを移動先のデータで更新
                                params = new String[]{fromCalendarKey, toTarget, toReplacement, ""};
                                replacementDatabase.upsertRow(ReplacementCharacterDatabase.TABLE_INDEX_LIST, toId.toString(), params);
                                // 移動元の位置を移動先の位置へ更新
                                fromCalendarKey     = toCalendarKey;
                                fromPos++;
                            }
                        }
                        else if (fromPos > toPos){  // 正順の場合(例 1→2→3→4 から、4 を 2の側に移動すると 1→4→2→3)
                            // Moving up mirrors the downward case. Example: rows A, B, C, D with
                            // keys k0 to k3, dragged from 3 to 1. C gets k3, B gets k2, then D
                            // gets k1, which leaves the order A, D, B, C.
                            while (fromPos > toPos){
                                // 移動元の位置にあるデータを移動先に保持
                                Cursor toCursor = (Cursor) listView.getItemAtPosition(fromPos-1);
                                toId            = toCursor.getLong(toCursor.getColumnIndexOrThrow(BaseColumns._ID));
                                toCalendarKey   = toCursor.getString(toCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_CALENDAR]));
                                toTarget        = toCursor.getString(toCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_TARGET]));
                                toReplacement   = toCursor.getString(toCursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_REPLACEMENT]));
                                // 移動元のデータを移動先のデータで更新
                                params = new String[]{fromCalendarKey, toTarget, toReplacement, ""};
                                replacementDatabase.upsertRow(ReplacementCharacterDatabase.TABLE_INDEX_LIST, toId.toString(), params);
                                // 移動元の位置を移動先の位置へ更新
                                fromCalendarKey     = toCalendarKey;
                                fromPos--;
                            }
                        }

                        // DB に記録
                        params = new String[]{fromCalendarKey, fromTarget, fromReplacement,""};
                        // The dragged row takes the destination slot's key last, after every row
                        // in between has shifted.
                        replacementDatabase.upsertRow(ReplacementCharacterDatabase.TABLE_INDEX_LIST, fromId.toString(), params);

                        // カーソルとリストを再表示
                        if (null != cursor){
                            cursor.requery();
                        }
                        if (null != cursor){
                            numText.setText(String.valueOf(cursor.getCount()));
                        }
                    }
                    catch (Exception e){
                        // Errors are only logged here, and the hidden row still moves to toPos
                        // below.
                        AppUtil.logError("TRACE: Error");
                    }
                    // The hidden row follows the drag to its new position, and invalidateViews
                    // redraws the list with that row hidden.
                    dragPosition = toPos;
                    listView.invalidateViews();
                }
                else {
                    toPos = fromPos;
                }
        }
        AppUtil.logDebug("TRACE: Exit");
        return toPos;   // 移動先の位置
    }

    @Override
    public void onAccepted(Object sender) {
        AppUtil.logDebug("TRACE: Entry");
        // Only confirmations sent by this activity are acted on, and when there are no rows the
        // delete is skipped.
        if (this == sender){
            if (0 != cursor.getCount()){

                try {
                    // Passes a null row id, whereas onAcceptedWithText passes the id of one row.
                    replacementDatabase.deleteRow(ReplacementCharacterDatabase.TABLE_INDEX_LIST, null);
                    if (null != cursor){
                        cursor.requery();
                    }
                    if (null != cursor){
                        numText.setText(String.valueOf(cursor.getCount()));
                    }
                }
                catch (Exception e){
                    AppUtil.logError("TRACE: Error");
                    AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE), getResources().getString(R.string.Readaloud_ERROR_DELETE));
                }
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    // ドラッグ開始
    @Override
    public void onDragStart(Object sender, int position) {
        AppUtil.logDebug("TRACE: Entry");
        if (listView == sender){
            // Records the dragged row so it can be hidden; invalidateViews rebinds the visible
            // rows, which lets setViewValue apply the change.
            dragPosition = position;
            listView.invalidateViews();
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    // ドラッグ終了
    @Override
    public void onDragEnd(Object sender, int position, int which, boolean delete, boolean edit) {
        AppUtil.logDebug("TRACE: Entry");
        if (listView == sender){
            // Shows every row again before acting on the dropped one.
            dragPosition = -1;
            listView.invalidateViews();
            String calendarKey;
            String target;
            String replacement;

            // 選択されたアクションで処理継続
            Cursor item = (Cursor) listView.getItemAtPosition(position);
            Long id = item.getLong(item.getColumnIndexOrThrow(BaseColumns._ID));
            // edit is checked first, so when both flags are set only the edit dialog opens.
            if (edit) {  // 変更
                calendarKey = item.getString(item.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_CALENDAR]));
                target       = item.getString(item.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_TARGET]));
                replacement  = item.getString(item.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_REPLACEMENT]));
                // Passing the row id makes EntrySaveListener write to this row and report edit
                // errors rather than add errors.
                showEntryDialog(calendarKey, target, replacement, id);
            } else if (delete) {    // 削除
                // The row id is passed on as text; onAcceptedWithText deletes the row whose id is
                // the text it receives.
                AppUtil.showDeleteConfirm(this, this, id.toString());
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    public void onAcceptedWithText(Object sender, String text) {
        AppUtil.logDebug("TRACE: Entry");
        if (this == sender){
            try {
                // text is a row id as a string. If the delete fails, the requery is skipped, the
                // count stays as it was, and the delete error is shown.
                replacementDatabase.deleteRow(ReplacementCharacterDatabase.TABLE_INDEX_LIST, text);
                if (null != cursor){
                    cursor.requery();
                }
                if (null != cursor){
                    numText.setText(String.valueOf(cursor.getCount()));
                }
            }
            catch (Exception e){
                AppUtil.logError("TRACE: Error");
                AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE), getResources().getString(R.string.Readaloud_ERROR_DELETE));
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    // ボタンをクリックリスナ
    @Override
    public void onClick(View v) {
        AppUtil.logDebug("TRACE: Entry");
        switch(v.getId()){
            case R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_MAX_NUM:
            {
                AlertDialog.Builder dialog = AppUtil.createDialogBuilder(this);
                EditText editText = new EditText(this);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setText(maxNumText.getText().toString());
                // Integer.MAX_VALUE has 10 digits, so the field accepts at most 9. Any 9-digit
                // number stays within int range when MaxNumSaveListener parses it.
                int countMax = String.valueOf(Integer.MAX_VALUE).length() - 1;
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countMax)});
                dialog.setView(editText);
                // OK saves a positive number and Reset restores 20; both listeners also update
                // maxNumText.
                dialog.setPositiveButton(getResources().getString(R.string.Readaloud_OK), new MaxNumSaveListener(this, editText));
                dialog.setNeutralButton(getResources().getString(R.string.Readaloud_SETTINGS_RESET), new MaxNumResetListener(this, editText));
                dialog.create();
                dialog.show();
            }
            break;
            case R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_ADD:
            {
                // 上限数未満ならエントリー ダイアログを表示する
                if (cursor.getCount() < Integer.valueOf(maxNumText.getText().toString())){
                    Calendar calendar = null;
                    // This key is used if no calendar is returned.
                    String calendarKey = "0";
                    calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));    // UTC でカレンダーオブジェクトを取得
                    if (null != calendar){
                        // 現在日時を設定
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // The key is the current UTC time in milliseconds, stored as text; the new
                        // row is sorted by this value.
                        calendarKey = String.valueOf(calendar.getTimeInMillis());
                    }
                    // Empty fields and a null id open the dialog for a new row.
                    showEntryDialog(calendarKey, "", "", null);
                }
                else {
                    AppUtil.logError(getResources().getString(R.string.Readaloud_INFO_MAXNUM));
                    AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_INFO_TITLE), getResources().getString(R.string.Readaloud_INFO_MAXNUM));
                }
            }
            break;
            case R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_CLEAR_ALL:
            {
                // 全削除
                AppUtil.showClearAllConfirm(this, this);
            }
            break;
            default:
                break;
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    public void onCreate(Bundle icicle){
        AppUtil.logDebug("TRACE: Entry");

        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.readaloud_replacementcharacterlistactivity);

        // 画面内のオブジェクトをメンバ変数にマッピング
        titleText = findTextView(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_TITLE_BAR);
        titleText.setText(getString(R.string.Readaloud_REPLACEMENT_CHARACTER_LIST));

        numText = findTextView(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_NUM);
        perText = findTextView(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_PER);
        maxNumText = findTextView(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_MAX_NUM);
        // The values read below, the maximum and the screen orientation, come from this sync call
        // made with the true flag. The max-count listeners call the same method with false after
        // setting a value.
        SettingsValues values = new SettingsValues();
        SettingsSynchronizer.syncSettings(getApplication(), true, values);
        maxNumText.setText(String.valueOf(values.replacementCharacterMaxNum));
        maxNumButton = findButton(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_MAX_NUM);
        addButton = findButton(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_ADD);
        clearAllButton = findButton(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_CLEAR_ALL);
        // The database has to exist before setupListView, which queries it and sets the shared
        // cursor that the count line below reads.
        replacementDatabase = ReplacementCharacterDatabase.create(this);    // データベースアクセスオブジェクト
        listView = setupListView(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_LIST_VIEW, replacementDatabase, ReplacementCharacterDatabase.TABLE_INDEX_LIST);

        numText.setText(String.valueOf(cursor.getCount()));

        titleText.requestFocus();

        // 画面の向き(縦/横向き)を設定
        setRequestedOrientation(values.orientation);
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onDestroy() {
        AppUtil.logDebug("TRACE: Entry");
        super.onDestroy();
        // Each detach helper returns null, so these assignments clear the fields.
        titleText = detachTextView(titleText);
        numText = detachTextView(numText);
        perText = detachTextView(perText);
        maxNumText = detachTextView(maxNumText);
        maxNumButton = detachButton(maxNumButton);
        addButton = detachButton(addButton);
        clearAllButton = detachButton(clearAllButton);
        // This also closes the shared cursor.
        listView = detachListView(listView);
        // TtsManager receives the database here, while it is still open; it is closed on the next
        // line.
        TtsManager.setReplacements(replacementDatabase);

        // close returns null, which clears the field.
        replacementDatabase = ReplacementCharacterDatabase.close(replacementDatabase);
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onPause(){
        AppUtil.logDebug("TRACE: Entry");
        super.onPause();
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onResume() {
        AppUtil.logDebug("TRACE: Entry");
        super.onResume();
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onStart() {
        AppUtil.logDebug("TRACE: Entry");
        super.onStart();
        // Analytics tracking is started here and stopped in onStop, in step with the activity's
        // visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onStop() {
        AppUtil.logDebug("TRACE: Entry");
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * カーソルのフィールドを描画する
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        AppUtil.logDebug("TRACE: Entry");
        boolean result = false;
        // 登録日付の列はバインド済みとして扱う(画面に値を設定しない)
        if(columnIndex == cursor.getColumnIndexOrThrow(ReplacementCharacterConfig.COLUMN_NAMES[ReplacementCharacterDatabase.COLUMN_INDEX_CALENDAR])){
            result = true;
        }
        // This runs for each bound field, so every field of the dragged row is hidden and every
        // other field is shown. Because row views are reused, the visible branch is needed to undo
        // an earlier hide.
        if (cursor.getPosition() == dragPosition){
            view.setVisibility(View.INVISIBLE);
        }
        else {
            view.setVisibility(View.VISIBLE);
        }
        AppUtil.logDebug("TRACE: Exit");
        return result;
    }
}
