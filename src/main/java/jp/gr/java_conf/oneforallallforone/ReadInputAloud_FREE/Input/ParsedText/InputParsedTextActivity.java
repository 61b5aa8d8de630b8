package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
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

/**
 * InputParsedTextActivity
 * (1) This is a screen to choose ecerything from Sentences that was stored in
 * past.
 */
public class InputParsedTextActivity extends Activity implements
    OnClickListener, OnItemClickListener, ViewBinder, DragListener,
    ConfirmCallback {
  TextView titleBar = null; // Title bar
  TextView countView = null; // Input Sentence number
  private TextView percentView = null; // Input Sentence percent
  TextView maxNumView = null; // Max number
  private Button maxNumButton = null; // Max number button
  Button addButton = null; // Add button
  TextView addedTitleView = null; // Added title
  TextView addedSentencesView = null; // Added sentence
  private Button changeButton = null; // Change button
  private Button clearAllButton = null; // Clear all button
  ParsedTextDatabase sentenceStore = null; // Sentence store
  private SortableListView listView = null; // ListView
  Cursor cursor = null; // Cursor
  private int selectedPosition = -1; // selected position
  String tableId = null; // table id
  String rowId = null; // row id

  /**
   * Release Button
   *
   * @param button A button to release
   * @return Button
   */
  private Button releaseButton(Button button) {
    // Always returns null, whether or not a button is given. Callers assign the result back to the
    // field, so the reference is dropped after the click listener is detached.
    AppUtil.logDebug("TRACE: Entry");

    if (null != button) {
      button.setOnClickListener(null); // Clear click lister
      button = null;
    }

    AppUtil.logDebug("TRACE: Exit");

    return button;
  }

  /**
   * Find TextView from resource XML file.
   *
   * @param textviewId
   *          Resource Id of TextView
   * @return TextView
   */
  private TextView findTextView(int textviewId) {
    AppUtil.logDebug("TRACE: Entry");

    TextView textView = ((TextView) findViewById(textviewId));

    AppUtil.logDebug("TRACE: Exit");

    return (textView);
  }

  /**
   * Release TextView
   *
   * @param view A view to release
   * @return TextView
   */
  private TextView releaseTextView(TextView view) {
    // Always returns null. Setting the parameter does not touch the caller's field, so callers
    // assign the result back to clear it.
    AppUtil.logDebug("TRACE: Entry");

    if (null != view) {
      view = null;
    }

    AppUtil.logDebug("TRACE: Exit");

    return view;
  }

  /**
   * Setup listView
   *
   * @param parsedTextViewid
   *          Resource Id of the ListView of parsedtext
   * @param sentenceStore
   *          Database of the lists
   * @param mode
   *          1:history 0:storage
   * @return SortableListView
   */
  private SortableListView setupListView(int parsedTextViewid,
      DatabaseHelper sentenceStore, int mode) {
    // The title bar text is the mode flag for this whole screen: the storage title means storage
    // (table 0), any other text means history (table 1). It must be set before this method runs.
    AppUtil.logDebug("TRACE: Entry");

    // ListView of parsedtext
    SortableListView parsedTextListView = ((SortableListView) findViewById(parsedTextViewid));

    // Positions from the previous cursor mean nothing for the new one, so no row should stay
    // hidden as dragged.
    selectedPosition = -1;

    // Both modes sort on the Calendar column; only the flag passed to the query differs between
    // them.
    if (titleBar.getText().equals(
        getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {
      // Get cursor of parsedtext
      cursor = sentenceStore.queryOrdered(mode, "Calendar",
          false);
    } else {
      // Get cursor of parsedtext
      cursor = sentenceStore.queryOrdered(mode, "Calendar",
          true);
    }

    // Column : Calendar,Title,Sentences
    String[] from = sentenceStore.columnNames(mode, false);

    // Mapping : List of strings to the XML file
    int[] to = { R.id.ReadAloud_INPUT_PARSEDTEXT_LIST_VIEW_TEXT_VIEW_CALENDAR,
        R.id.ReadAloud_INPUT_PARSEDTEXT_LIST_VIEW_TEXT_VIEW_TITLE,
        R.id.ReadAloud_INPUT_PARSEDTEXT_LIST_VIEW_TEXT_VIEW_SENTENCES };

    // Instantiate an adapter to bind the data to the ListView
    SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(this,
        R.layout.readaloud_inputparsedtextlistview, cursor, from, to);
    // setViewValue in this activity decides per column; when it returns false the adapter falls
    // back to its default text binding.
    listAdapter.setViewBinder(this);

    parsedTextListView.setAdapter(listAdapter); // Set adapter
    parsedTextListView.setOnItemClickListener(this); // Set listener

    // Storage rows are reordered by long-press drag, while history rows get edit and delete
    // through the context menu; each mode wires only one of them here.
    if (titleBar.getText().equals(
        getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {

      // Set long click listener for sort function
      parsedTextListView.setOnItemLongClickListener(parsedTextListView);

      // Set listener
      parsedTextListView.setDragListener(this);
    } else {

      registerForContextMenu(parsedTextListView); // Context menu
    }

    AppUtil.logDebug("TRACE: Exit");

    return parsedTextListView;
  }

  /**
   * Release ListView
   *
   * @param listView
   *          ListView to release
   * @return ListView
   */
  private SortableListView releaseListView(SortableListView listView) {
    AppUtil.logDebug("TRACE: Entry");

    selectedPosition = -1;

    if (null != listView) {
      unregisterForContextMenu(listView); // Delete context menu
      listView.setOnItemLongClickListener(null); // Unset listener
      listView.setOnItemClickListener(null); // Unset listener
      listView.setAdapter(null); // Unset adapter
      // This closes the cursor held in the activity field, which belongs to the adapter just
      // detached. setupListView must therefore run after this, not before, or the new cursor would
      // be closed.
      if (null != cursor) {
        cursor.close(); // Close cursor
      }
      listView = null;
    }

    AppUtil.logDebug("TRACE: Exit");

    return listView;
  }

  /**
   * Show edit dialog
   *
   * @param calendar
   *          Calendar
   * @param title
   *          Title
   * @param sentences
   *          Sentences
   * @param rowId
   *          rowId
   * @return none
   */
  private void showEditDialog(String calendar, String title,
      String sentences, Long rowId) {
    AppUtil.logDebug("TRACE: Entry");

    // Dialog box
    Dialog dialogBuilder = new Dialog(this);
    // The window feature must be requested before setContentView, or Android throws.
    dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Set layout
    dialogBuilder.setContentView(R.layout.readaloud_inputparsedtextdialog);

    // EditText of title
    EditText titleText = (EditText) dialogBuilder
        .findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_EDIT_TEXT_TITLE);
    titleText.setText(title);

    // EditText of sentence
    EditText sentenceText = (EditText) dialogBuilder
        .findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_EDIT_TEXT_SENTENCES);
    sentenceText.setText(sentences);
    // The sentences are shown read-only; only the title can be changed in this dialog.
    sentenceText.setEnabled(false);
    sentenceText.setFocusable(false);
    sentenceText.setFocusableInTouchMode(false);

    // Save button
    Button okButton = (Button) dialogBuilder
        .findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_BUTTON_OK);
    okButton.setOnClickListener(new SaveSentenceClickListener(this, // Activity
        // instance
        calendar, // Calendar
        titleText, // Title
        sentenceText, // Sentences
        rowId, // _id
        dialogBuilder // Dialog instance
    ));

    // Cancel button
    Button cancelButton = (Button) dialogBuilder
        .findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_BUTTON_CANCEL);
    // If the layout has no cancel button, no dismiss listener is attached.
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new DismissClickListener(this,
          dialogBuilder));
    }

    dialogBuilder.show(); // Show

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Find Button from resource XML file.
   *
   * @param buttonId
   *          Resource Id of Button
   * @return Button
   */
  private Button findButton(int buttonId) {
    AppUtil.logDebug("TRACE: Entry");

    // There is no null check: the id must exist in the current layout, or setOnClickListener
    // throws.
    Button button = (Button) findViewById(buttonId);

    // Set listener
    button.setOnClickListener(this);

    AppUtil.logDebug("TRACE: Exit");

    return button;
  }

  // ListView drag listener (Interface method)
  @Override
  public int onDragPosition(Object sender, int select, int position) {
    // Moves the dragged row from select to position by passing Calendar values along the rows in
    // between. Calendar is the sort key, so each row keeps its title and sentences and only its
    // Calendar changes. Example with select 1 and position 3: row 2 gets row 1's Calendar, row 3
    // gets row 2's, and the dragged row gets row 3's old one, so after requery it sorts third.
    // Writes always go to table 0, because drag is only wired in storage mode. Returns the new
    // position, or select when the move is rejected.
    AppUtil.logDebug("TRACE: Entry");

    if (listView == sender) {
      // A negative index is outside the list, and a drop on the same row writes nothing.
      if ((0 <= select) && (0 <= position) && (select != position)) {

        try {
          // getItemAtPosition moves the adapter's shared cursor, so every value needed from the
          // dragged row is copied out before the loop moves it again.
          Cursor cursor = (Cursor) listView.getItemAtPosition(select);
          Long rowId = cursor.getLong(cursor
              .getColumnIndexOrThrow("_id"));
          String calendar = cursor.getString(cursor
              .getColumnIndexOrThrow("Calendar"));
          String title = cursor.getString(cursor
              .getColumnIndexOrThrow("Title"));
          String sentences = cursor.getString(cursor
              .getColumnIndexOrThrow("Sentences"));
          String[] parsedTextColumns;

          // There is no requery inside the loops, so every position still refers to the order from
          // before the move.
          if (select < position) {

            // Arrange the selected item to the target position
            while (select < position) {
              cursor = (Cursor) listView.getItemAtPosition(select + 1);
              Long tempRowId = cursor.getLong(cursor
                  .getColumnIndexOrThrow("_id"));
              String tempCalendar = cursor
                  .getString(cursor
                      .getColumnIndexOrThrow("Calendar"));
              String tempTitle = cursor.getString(cursor
                  .getColumnIndexOrThrow("Title"));
              String tempSentences = cursor.getString(cursor
                  .getColumnIndexOrThrow("Sentences"));

              parsedTextColumns = new String[] { calendar, tempTitle,
                  tempSentences };

              sentenceStore.upsertRow(0,
                  tempRowId.toString(), parsedTextColumns);

              // This row's old Calendar is handed on to the next row, and after the last step to
              // the dragged row.
              calendar = tempCalendar;
              select++;
            }
          } else {

            // Arrange the selected item to the target position
            while (select > position) {
              cursor = (Cursor) listView.getItemAtPosition(select - 1);
              Long tempRowId = cursor.getLong(cursor
                  .getColumnIndexOrThrow("_id"));
              String tempCalendar = cursor
                  .getString(cursor
                      .getColumnIndexOrThrow("Calendar"));
              String tempTitle = cursor.getString(cursor
                  .getColumnIndexOrThrow("Title"));
              String tempSentences = cursor.getString(cursor
                  .getColumnIndexOrThrow("Sentences"));

              parsedTextColumns = new String[] { calendar, tempTitle,
                  tempSentences };

              sentenceStore.upsertRow(0,
                  tempRowId.toString(), parsedTextColumns);

              calendar = tempCalendar;
              select--;
            }
          }

          parsedTextColumns = new String[] { calendar, title, sentences };

          // Save row
          sentenceStore.upsertRow(0,
              rowId.toString(), parsedTextColumns);

          // Reload cursor
          if (this.cursor != null) {
            this.cursor.requery();
          }

          if (this.cursor != null) {
            countView.setText(String.valueOf(this.cursor.getCount()));
          }

        } catch (Exception exception) {
          // A failed write is only logged. Rows written before the failure keep their new Calendar
          // values, and the selection and display still move to the target.
          AppUtil.logError("TRACE: Error");
        }

        // Selection position
        selectedPosition = position;

        // Update the display
        listView.invalidateViews();

      } else {
        position = select;
      }
    }

    AppUtil.logDebug("TRACE: Exit");

    return (position);
  }

  // Clear all
  @Override
  public void onAccepted(Object sender) {
    // Confirmation callback for Clear all. In storage mode every row is removed; in history mode
    // rows still being parsed are kept.
    AppUtil.logDebug("TRACE: Entry");

    // Same instance & count > 0
    if ((this == sender) && (this.cursor.getCount() != 0)) {
      this.cursor.moveToFirst();
      try {

        if (titleBar.getText().equals(
            getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {

          // Drop the sentence table of each row
          do {
            // Each stored row owns a sentence table named with its _id, and that table is dropped
            // before the row is deleted.
            Long rowId = cursor.getLong(cursor
                .getColumnIndexOrThrow("_id"));

            // Drop table
            sentenceStore
                .dropTable("ParsedTextStorageSentences"
                    + rowId.toString());

            cursor.moveToNext(); // Next
          } while (false == cursor.isAfterLast()); // not last line

          // Delete all rows
          sentenceStore.deleteRow(0, null);

          // Check the same id
          if ((tableId != null)
              && (0 == Integer
                  .valueOf(tableId).intValue())) {

            // All storage rows are gone, so a sentence that came from table 0 no longer exists;
            // the added area is cleared and hidden.
            tableId = null;
            rowId = null;

            addedTitleView.setText(""); // Set
            addedSentencesView.setText(""); // Set
            addButton.setVisibility(View.GONE); // Gone button
            addedTitleView.setVisibility(View.GONE); // Gone TextView
            addedSentencesView.setVisibility(View.GONE); // Gone TextView
          }
        } else {

          // Delete each row that is not being parsed
          do {
            String calendar = cursor.getString(cursor
                .getColumnIndexOrThrow("Calendar"));
            // Only the part before the last line separator is compared with the parsing label;
            // with no separator the whole value is used. For "label" + separator + "more", the
            // compared text is "label".
            int startIndex = calendar.length();
            int endIndex = calendar
                .lastIndexOf(AppUtil.LINE_SEPARATOR);

            // Line feed
            if (endIndex != -1) {
              startIndex = endIndex;
            }
            calendar = calendar.substring(0, startIndex);

            // Now processing
            if (!calendar.equals(getResources().getString(
                R.string.Readaloud_INFO_PARSING))) {

              Long rowId = cursor.getLong(cursor
                  .getColumnIndexOrThrow("_id"));

              // Drop table
              sentenceStore
                  .dropTable("ParsedTextHistorySentences"
                      + rowId.toString());

              // Delete
              sentenceStore.deleteRow(1,
                  rowId.toString());
            }

            cursor.moveToNext(); // Next

          } while (false == cursor.isAfterLast()); // not last line

          // Check the same id
          if ((tableId != null)
              && (1 == Integer
                  .valueOf(tableId).intValue())) {

            // This runs whenever the added sentence came from table 1; the row id is not compared.
            tableId = null;
            rowId = null;

            addedTitleView.setText(""); // Set
            addedSentencesView.setText(""); // Set
            addButton.setVisibility(View.GONE); // Gone button
            addedTitleView.setVisibility(View.GONE); // Gone TextView
            addedSentencesView.setVisibility(View.GONE); // Gone TextView
          }
        }

        // Load cursor
        if (this.cursor != null) {
          this.cursor.requery();
        }

        if (this.cursor != null) {
          countView.setText(String.valueOf(this.cursor.getCount()));
        }
      } catch (Exception exception) {
        // If any delete throws, the list is not requeried and an error dialog is shown instead.
        AppUtil.logError("TRACE: Error");

        // Show dialog
        AppUtil.showMessageDialog(this,
            getResources().getString(R.string.Readaloud_ERROR_TITLE),
            getResources().getString(R.string.Readaloud_ERROR_DELETE));
      }
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  // ListView drag listener (Interface method)
  @Override
  public void onDragStart(Object sender, int select) {
    // selectedPosition hides the dragged row in setViewValue until the drop.
    AppUtil.logDebug("TRACE: Entry");

    if (listView == sender) {

      // Selection position
      selectedPosition = select;

      // Update the display
      listView.invalidateViews();
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  // ListView drag listener (Interface method)
  @Override
  public void onDragEnd(Object sender, int select, int position,
      boolean isDelete, boolean isEdit) {
    AppUtil.logDebug("TRACE: Entry");

    if (listView == sender) {

      // Selection position
      selectedPosition = -1;

      // Update the display
      listView.invalidateViews();

      // Edit wins over delete when both flags are set.
      Cursor cursor = (Cursor) listView.getItemAtPosition(select);

      Long rowId = cursor.getLong(cursor
          .getColumnIndexOrThrow("_id"));

      if (isEdit) {
        showEditDialog(
            cursor.getString(cursor
                .getColumnIndexOrThrow("Calendar")),
            cursor.getString(cursor
                .getColumnIndexOrThrow("Title")),
            cursor.getString(cursor
                .getColumnIndexOrThrow("Sentences")), rowId);

      } else if (isDelete) {
        // Delete
        AppUtil.showDeleteConfirm(this, this, rowId.toString());
      }
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  // Delete
  @Override
  public void onAcceptedWithText(Object sender, String key) {
    // Confirmation callback for a single delete; key is the _id text given to showDeleteConfirm.
    // The row's sentence table is dropped first, then the row. The added area is cleared only when
    // the deleted row is the one this screen was opened with, in the same table.
    AppUtil.logDebug("TRACE: Entry");

    // Same instance
    if (this == sender) {

      try {

        if (titleBar.getText().equals(
            getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {

          // Drop table
          sentenceStore.dropTable("ParsedTextStorageSentences"
              + key);

          // Delete
          sentenceStore.deleteRow(0, key);

          // Check the same id
          if ((tableId != null) && (rowId != null)
              && (0 == Integer
                  .valueOf(tableId).intValue()) && (key.equals(rowId))) {

            tableId = null;
            rowId = null;

            addedTitleView.setText(""); // Set
            addedSentencesView.setText(""); // Set
            addButton.setVisibility(View.GONE); // Gone button
            addedTitleView.setVisibility(View.GONE); // Gone TextView
            addedSentencesView.setVisibility(View.GONE); // Gone TextView
          }
        } else {

          // Drop table
          sentenceStore.dropTable("ParsedTextHistorySentences"
              + key);

          // Delete
          sentenceStore.deleteRow(1, key);

          // Check the same id
          if ((tableId != null) && (rowId != null)
              && (1 == Integer
                  .valueOf(tableId).intValue()) && (key.equals(rowId))) {

            tableId = null;
            rowId = null;

            addedTitleView.setText(""); // Set
            addedSentencesView.setText(""); // Set
            addButton.setVisibility(View.GONE); // Gone button
            addedTitleView.setVisibility(View.GONE); // Gone TextView
            addedSentencesView.setVisibility(View.GONE); // Gone TextView
          }
        }

        // Load cursor
        if (cursor != null) {
          cursor.requery();
        }

        if (cursor != null) {
          countView.setText(String.valueOf(cursor.getCount()));
        }
      } catch (Exception exception) {
        AppUtil.logError("TRACE: Error");

        // Show dialog
        AppUtil.showMessageDialog(this,
            getResources().getString(R.string.Readaloud_ERROR_TITLE),
            getResources().getString(R.string.Readaloud_ERROR_DELETE));
      }
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v
   *          The view that was clicked.
   * @return none
   */
  @Override
  public void onClick(View v) {
    AppUtil.logDebug("TRACE: Entry");

    // Get the ID of clicked item.
    switch (v.getId()) {
    case R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_MAX_NUM: {
      // Alert dialog
      AlertDialog.Builder alertDialog = AppUtil.createDialogBuilder(this);

      EditText custom = new EditText(this);
      // Only Numeric
      custom.setInputType(InputType.TYPE_CLASS_NUMBER);
      // Integer.MAX_VALUE has 10 digits, so input is capped at 9 digits (at most 999999999), which
      // always fits an int when parsed later.
      custom.setText(maxNumView.getText().toString());
      // Maximum length
      custom.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
          String.valueOf(Integer.MAX_VALUE).length() - 1) });

      // Set view
      alertDialog.setView(custom);

      // Set positive button
      alertDialog.setPositiveButton(
          getResources().getString(R.string.Readaloud_OK),
          new CustomCountClickListener(this, custom));

      // Set neutral button
      alertDialog.setNeutralButton(getResources().getString(
          R.string.Readaloud_SETTINGS_RESET), new DefaultCountClickListener(
          this, custom));

      // Create dialog
      alertDialog.create();

      // Show dialog
      alertDialog.show();
      break;
    }

    case R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_ADD:
      // Adding is refused once the list holds as many rows as the shown maximum. Integer.valueOf
      // throws if that text is not a number.
      if (cursor.getCount() < Integer.valueOf(
          maxNumView.getText().toString()).intValue()) {
        // A new row's Calendar is the current time in epoch milliseconds, as text. "0" stays only
        // if no Calendar instance is returned. The UTC zone does not change the millisecond value.
        String calendar = "0";
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (cal != null) {
          // Initialize calendar
          cal.setTimeInMillis(System.currentTimeMillis());

          // Time
          calendar = String.valueOf(cal.getTimeInMillis());
        }

        // No _id is passed for a row that is being added.
        showEditDialog(calendar, addedTitleView.getText().toString(),
            addedSentencesView.getText().toString(), null);
      } else {
        // Log message
        AppUtil.logError(getResources().getString(
            R.string.Readaloud_INFO_MAXNUM));

        // Show dialog
        AppUtil.showMessageDialog(this,
            getResources().getString(R.string.Readaloud_INFO_TITLE),
            getResources().getString(R.string.Readaloud_INFO_MAXNUM));
      }
      break;

    case R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CHANGE: {

      // Change toggles between storage and history, and the maximum for the new mode is read fresh
      // from the settings.
      if (titleBar.getText().equals(
          getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {

        // Change title
        titleBar.setText(getString(R.string.Readaloud_HISTORY_OF_RESULT_IN_PARSING));

        // Generate Settingsvalues instance
        SettingsValues settingsValues = new SettingsValues();

        // Refresh all keys
        SettingsSynchronizer.syncSettings(getApplication(), true,
            settingsValues);

        // Set maxNum
        maxNumView.setText(String.valueOf(settingsValues.historyMaxNum));

        // The added sentence can be stored only in storage mode, so its area is hidden in history.
        addButton.setVisibility(View.GONE); // Gone button
        addedTitleView.setVisibility(View.GONE); // Gone TextView
        addedSentencesView.setVisibility(View.GONE); // Gone TextView

        // Release has to come before setup: release closes the cursor in the field, and setup
        // replaces it.
        listView = releaseListView(listView); // Release listView
        // Set up the list view with a custom adapter
        listView = setupListView(
            R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_LIST_VIEW_PARSEDTEXT,
            sentenceStore, 1);
      } else {
        // Change title
        titleBar.setText(getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING));

        // Generate Settingsvalues instance
        SettingsValues settingsValues = new SettingsValues();

        // Refresh all keys
        SettingsSynchronizer.syncSettings(getApplication(), true,
            settingsValues);

        // Set maxNum
        maxNumView.setText(String.valueOf(settingsValues.storageMaxNum));

        // Back in storage mode, the added area returns only if a sentence was passed in.
        if (!addedSentencesView.getText().equals("")) {
          addButton.setVisibility(View.VISIBLE); // Visible button
          addedTitleView.setVisibility(View.VISIBLE); // Visible TextView
          addedSentencesView.setVisibility(View.VISIBLE); // Visible
          // TextView
        } else {
          addButton.setVisibility(View.GONE); // Gone button
          addedTitleView.setVisibility(View.GONE); // Gone TextView
          addedSentencesView.setVisibility(View.GONE); // Gone TextView
        }

        listView = releaseListView(listView); // Release listView

        // Set up the list view with a custom adapter
        listView = setupListView(
            R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_LIST_VIEW_PARSEDTEXT,
            sentenceStore, 0);
      }

      // Load cursor
      if (cursor != null) {
        cursor.requery();
      }

      if (cursor != null) {
        countView.setText(String.valueOf(cursor.getCount()));
      }

      break;
    }

    case R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CLEAR_ALL:
      // The clearing itself runs in onAccepted once the user confirms.
      AppUtil.showClearAllConfirm(this, this);
      break;

    // Unknown reaction
    default:
      break;
    }
    AppUtil.logDebug("TRACE: Exit");
  }

  // Context menu
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AppUtil.logDebug("TRACE: Entry");

    boolean handled;

    AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
    // Get selected item
    Cursor cursor = (Cursor) listView.getItemAtPosition(info.position);

    // Get the ID
    Long rowId = cursor
        .getLong(cursor.getColumnIndexOrThrow("_id"));

    // Item ids 0 and 1 must match the ones added in onCreateContextMenu.
    switch (item.getItemId()) {
    // Edit
    case 0:
      showEditDialog(
          cursor.getString(cursor
              .getColumnIndexOrThrow("Calendar")),
          cursor.getString(cursor
              .getColumnIndexOrThrow("Title")),
          cursor.getString(cursor
              .getColumnIndexOrThrow("Sentences")), rowId);
      handled = true;
      break;

    // Delete
    case 1:
      // Delete
      AppUtil.showDeleteConfirm(this, this, rowId.toString());
      handled = true;
      break;

    default:
      handled = super.onContextItemSelected(item);
    }

    AppUtil.logDebug("TRACE: Exit");

    return (handled);
  }

  /**
   * Initialization when this Activity is created. Sets up the layout of the
   * Activity.
   *
   * @param savedInstanceState
   *          Instance state.
   * @return none
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppUtil.logDebug("TRACE: Entry");

    super.onCreate(savedInstanceState);

    // No title
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // This must follow the no-title request. The title set next selects storage mode and has to be
    // in place before setupListView reads it.
    setContentView(R.layout.readaloud_inputparsedtextactivity);

    // Title bar
    titleBar = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_TITLE_BAR);
    // Title
    titleBar.setText(getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING));

    // Input sentence number
    countView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_NUM);

    // Input sentence percent
    percentView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_PER);

    // Max number text view
    maxNumView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_MAX_NUM);

    // Generate Settingsvalues instance
    SettingsValues settingsValues = new SettingsValues();

    // Refresh all keys
    SettingsSynchronizer.syncSettings(getApplication(), true, settingsValues);

    // Set maxNum
    maxNumView.setText(String.valueOf(settingsValues.storageMaxNum));

    // Max number button
    maxNumButton = findButton(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_MAX_NUM);

    // Add button
    addButton = findButton(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_ADD);

    // Add title view
    addedTitleView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_ADDED_TITLE);

    // Add sentences view
    addedSentencesView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_ADDED_SENTENCES);

    // Change button
    changeButton = findButton(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CHANGE);

    // Clear all button
    clearAllButton = findButton(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CLEAR_ALL);

    // Get a SentenceStore object.
    sentenceStore = ParsedTextDatabase.create(this);

    // Set up the list view with a custom adapter
    listView = setupListView(
        R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_LIST_VIEW_PARSEDTEXT,
        sentenceStore, 0);

    // Add count
    countView.setText(String.valueOf(cursor.getCount()));

    titleBar.requestFocus();

    // Both ids are set only from the intent extras below; null means no sentence was passed in.
    tableId = null;
    rowId = null;
    //Set orientation
    setRequestedOrientation(settingsValues.orientation);

    addedTitleView.setText(""); // Set
    addedSentencesView.setText(""); // Set

    // Get intent
    Bundle extras = getIntent().getExtras();
    // The keys "TableId" and "rowid" are the same ones onItemClick returns.
    if (extras != null) { // Not null
      // Get table
      tableId = extras.getString("TableId");
      // Get row id
      rowId = extras.getString("rowid");

      // Without both a table id and a row id, the add area stays hidden.
      if ((tableId == null) || tableId.equals("") || (rowId == null)
          || rowId.equals("")) {
        addButton.setVisibility(View.GONE); // Gone button
        addedTitleView.setVisibility(View.GONE); // Gone TextView
        addedSentencesView.setVisibility(View.GONE); // Gone TextView
      } else {

        // Query the specified row of the table
        String[][] record = sentenceStore.queryRows(Integer.valueOf(tableId),
            rowId, null, false);

        // Set
        addedTitleView.setText(record[0][1]);
        // The first returned row is used, with index 1 as the title and index 2 as the sentences.
        // Integer.valueOf above throws if TableId is not numeric.
        addedSentencesView.setText(record[0][2]);
      }
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  // Context menu
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view,
      ContextMenuInfo menuInfo) {
    AppUtil.logDebug("TRACE: Entry");

    super.onCreateContextMenu(menu, view, menuInfo);

    // Get the ID of clicked item.
    switch (view.getId()) {

    // List of Sentence
    case R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_LIST_VIEW_PARSEDTEXT:

      boolean show = true;

      // Set the title of context menu
      if (titleBar.getText().equals(
          getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {

        // Edit button
        menu.add(0, 0, 0,
            getString(R.string.Readaloud_EDIT));

      } else {
        // Get the specified position
        Cursor cursor = (Cursor) listView
            .getItemAtPosition(((AdapterContextMenuInfo) menuInfo).position);

        // Same label check as in onItemClick: items still being parsed get no delete entry.
        String calendar = cursor.getString(cursor
            .getColumnIndexOrThrow("Calendar"));
        int startIndex = calendar.length();
        int endIndex = calendar
            .lastIndexOf(AppUtil.LINE_SEPARATOR);

        // Line feed
        if (endIndex != -1) {
          startIndex = endIndex;
        }
        calendar = calendar.substring(0, startIndex);

        // Now processing
        if (calendar.equals(getResources().getString(
            R.string.Readaloud_INFO_PARSING))) {

          // It does not support items of now processing.
          show = false;
        }
      }

      // Show
      if (show) {
        // Delete button
        menu.add(0, 1, 0,
            getString(R.string.Readaloud_DELETE));
      }

      break;

    // Unknown reaction
    default:
      break;
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Release objects when this Activity is destroyed.
   *
   * @param none
   * @return none
   */
  @Override
  protected void onDestroy() {
    AppUtil.logDebug("TRACE: Entry");

    super.onDestroy();

    tableId = null;
    rowId = null;

    titleBar = releaseTextView(titleBar); // Title bar
    countView = releaseTextView(countView); // Input sentence number
    percentView = releaseTextView(percentView); // Input sentence percent
    maxNumView = releaseTextView(maxNumView); // Max number
    maxNumButton = releaseButton(maxNumButton); // Max number button
    addButton = releaseButton(addButton); // Add button
    addedTitleView = releaseTextView(addedTitleView); // Add title view
    addedSentencesView = releaseTextView(addedSentencesView); // Add sentences
    // view
    changeButton = releaseButton(changeButton); // Change button
    clearAllButton = releaseButton(clearAllButton); // Clear all button
    // The list cursor is closed before the store is released.
    listView = releaseListView(listView); // ListView
    sentenceStore = ParsedTextDatabase.release(sentenceStore); // SentenceStore

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Return the selected item to the caller and end this Activity.
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position,
      long rowIndex) {
    // Returns the title, sentences, table id (0 storage, 1 history) and _id to the caller, then
    // finishes. Clicks on items still being parsed are ignored, and the screen stays open.
    AppUtil.logDebug("TRACE: Entry");

    ListView listView = (ListView) parent;

    // Get the ID of clicked item.
    switch (listView.getId()) {

    // List of Sentence
    case R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_LIST_VIEW_PARSEDTEXT:

      Cursor cursor = (Cursor) listView.getItemAtPosition(position);

      // Get calendar
      String calendar = cursor.getString(cursor
          .getColumnIndexOrThrow("Calendar"));
      int startIndex = calendar.length();
      int endIndex = calendar
          .lastIndexOf(AppUtil.LINE_SEPARATOR);

      // Line feed
      if (endIndex != -1) {
        startIndex = endIndex;
      }
      calendar = calendar.substring(0, startIndex);

      // Not now parsing
      if (!calendar.equals(getResources().getString(
          R.string.Readaloud_INFO_PARSING))) {
        // Get title
        String title = cursor.getString(cursor
            .getColumnIndexOrThrow("Title"));

        // Get Sentence
        String sentences = cursor.getString(cursor
            .getColumnIndexOrThrow("Sentences"));

        // Table Id
        Integer tableIndex;
        if (titleBar.getText().equals(
            getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {
          tableIndex = 0;
        } else {
          tableIndex = 1;
        }

        // Get the ID
        Long rowId = cursor.getLong(cursor
            .getColumnIndexOrThrow("_id"));

        // Some data on the intent
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString(android.content.Intent.EXTRA_TITLE, title);
        bundle.putString(android.content.Intent.EXTRA_TEXT, sentences);
        // These keys are read back by onCreate when this screen is opened again with them.
        bundle.putString("TableId", tableIndex.toString());
        bundle.putString("rowid", rowId.toString());

        intent.putExtras(bundle);

        // Return the intent to the previous
        setResult(Activity.RESULT_OK, intent);

        // End activity
        finish();
      }

      break;

    // Unknown reaction
    default:
      break;
    }

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Do post processing when this activity is shutting down but is still
   * in the operating state.
   *
   * @param none
   * @return none
   */
  @Override
  protected void onPause() {
    AppUtil.logDebug("TRACE: Entry");

    super.onPause();

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Do post processing when this activity resumes.
   *
   * @param none
   * @return none
   */
  @Override
  protected void onResume() {
    AppUtil.logDebug("TRACE: Entry");

    super.onResume();

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Do post processing when this activity starts up.
   *
   * @param none
   * @return none
   */
  @Override
  protected void onStart() {
    AppUtil.logDebug("TRACE: Entry");

    super.onStart();

    // Tracker start
    EasyTracker.getInstance(this).activityStart(this);

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * Do post processing when this activity stops.
   *
   * @param none
   * @return none
   */
  @Override
  protected void onStop() {
    AppUtil.logDebug("TRACE: Entry");

    super.onStop();

    // Tracker stop
    EasyTracker.getInstance(this).activityStop(this);

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * This method is invoked on each item in a Cursor when bindView(View,
   * Context, Cursor) is invoked.
   *
   *
   * @param view
   *          The TextView
   * @param cursor
   *          The Cursor containing the currentsubTitle value.
   * @param columnIndex
   *          The column where the data is from.
   * @return boolean true: value was bound successfully false: value was not
   *         bound successfully
   */
  @Override
  public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
    // In storage mode the Calendar column is claimed but never filled, the other columns are bound
    // by the adapter, and every view of the dragged row is hidden so it shows as a gap. In history
    // mode only the Calendar column is handled here, and it is formatted for display.
    AppUtil.logDebug("TRACE: Entry");

    boolean handled = true;

    if (titleBar.getText().equals(
        getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {

      // Check column
      if (columnIndex != cursor.getColumnIndexOrThrow("Calendar")) {
        handled = false;
      }

      // Selected position
      if (cursor.getPosition() == selectedPosition) {

        // Remove the position
        view.setVisibility(View.INVISIBLE);

      } else {

        // Display the position
        view.setVisibility(View.VISIBLE);
      }
    } else {

      if (columnIndex == cursor.getColumnIndexOrThrow("Calendar")) {

        // Cursor exchange
        TextView textview = (TextView) view;

        // Get the date
        String strCalendar = cursor.getString(columnIndex);

        int startIndex = strCalendar.length();
        int endIndex = strCalendar
            .lastIndexOf(AppUtil.LINE_SEPARATOR);

        // Line feed
        if (endIndex != -1) {
          startIndex = endIndex;
        }

        if (strCalendar.substring(0, startIndex).equals(getResources().getString(
            R.string.Readaloud_INFO_PARSING))) {

          // A row still being parsed shows its whole Calendar text, including anything after the
          // separator.
          textview.setText(cursor.getString(columnIndex));

        } else {

          // If include the slash
          if (strCalendar.indexOf("/") != -1) {

            // A value with a slash is already text. From 23 characters on, characters 0 to 9 and
            // 11 to 18 are shown on two lines; shorter values are shown as stored.
            if (strCalendar.length() < 23) {
              textview.setText(cursor.getString(columnIndex));
            } else {

              textview.setText(strCalendar.substring(0, 10)
                  + AppUtil.LINE_SEPARATOR + strCalendar.substring(11, 19));
            }

          } else {

            // Instantiate a new calendar for the current time
            Calendar cal = Calendar.getInstance();

            // Return value
            if (cal != null) {
              // Initialize calendar
              cal.setTimeInMillis(Long.valueOf(cursor
                  .getString(columnIndex)));

              // Otherwise the value is epoch milliseconds and is shown in the device's default
              // time zone. Calendar.MONTH is zero-based, hence the +1. Long.valueOf throws for
              // text that is not numeric.
              strCalendar = String.format("%04d/%02d/%02d\n%02d:%02d:%02d",
                  cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                  cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
                  cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
            }

            textview.setText(strCalendar);
          }
        }
      } else {
        handled = false;
      }
    }

    AppUtil.logDebug("TRACE: Exit");

    return (handled);
  }
}
