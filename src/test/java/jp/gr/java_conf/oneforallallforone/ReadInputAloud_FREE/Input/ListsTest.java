/*
 * Tests drive the main input screen and the list screens under Robolectric, checking the results
 * against the spoken text, the stored preferences or the database rows. Most tests seed the
 * ParsedTextDatabase through entry, press a button on the main screen, capture the screen it
 * starts for a result with next, act on that screen, and hand its result back with returnResult.
 * The database file and the default SharedPreferences are shared by the helpers and the
 * activities, so values written before a screen is built are what it reads. Loads and parses run
 * as AsyncTasks. Some tests swap in an executor that never runs a task, so that a load or parse
 * stays unfinished.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.InputParsedTextActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.InputParsedTextSentencesActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.common.List.SortableListView;

/**
 * The lists reached from the main screen: loading an entry into the editor, the storage and
 * history list, the sentences window, and the database upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends MainScreenTestBase {

    /**
     * Every helper uses the Robolectric application as context, so it opens the same database and
     * preferences as the activities.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores an entry in storage (table 0) or history (table 1) with its sentences table. */
    private static long entry(int table, String calendar, String title, String... sentences) throws Exception {
        ParsedTextDatabase db = ParsedTextDatabase.create(app());
        // The three values go in column order Calendar, Title, Sentences, the same columns the
        // version-one tables in the upgrade test declare.
        long id = db.upsertRow(table, null, new String[] {calendar, title, String.join(" ", sentences)});
        String prefix = table == 1 ? "ParsedTextHistorySentences" : "ParsedTextStorageSentences";
        for (String sentence : sentences) {
            // Each sentence becomes its own row in table 2, in argument order. For example,
            // entry(0, "1", "Stored", "Alpha.", "Beta.") returning id 5 puts two rows into
            // ParsedTextStorageSentences5.
            db.saveRow(2, prefix + id, null, new String[] {sentence});
        }
        db.shutdown();
        return id;
    }

    private static SortableListView list(Activity screen) {
        // The cast is needed because drag uses SortableListView's long-click listener.
        return (SortableListView) screen.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_LIST_VIEW_PARSEDTEXT);
    }

    /**
     * Titles are read from the adapter's cursor rows rather than from the child views, so every
     * row counts, on screen or not, in the adapter's order.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            titles.add(row.getString(row.getColumnIndexOrThrow("Title")));
        }
        return titles;
    }

    private static void pick(ListView list, int position) {
        // Idling first runs pending layout, so the child views exist. getChildAt(position) matches
        // the adapter position only while the list is scrolled to the top.
        idle();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static CheckBox hideThisMessage(AlertDialog dialog) {
        // The confirmation dialog's custom view is a LinearLayout whose first child is the
        // hide-this-message check box. Clicking it writes the deleteConfirmationMessage
        // preference, as the drag test asserts.
        return (CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
    }

    private static RoboMenuItem menuItem(int id, ContextMenuInfo info) {
        // The override makes getMenuInfo return the given AdapterContextMenuInfo.
        // onContextItemSelected reads the row position and id through it.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    private static String pref(String key) {
        // The value is read through getAll, so any stored type is turned into text. A missing key
        // throws a NullPointerException, so an unset preference fails instead of yielding a
        // default.
        return PreferenceManager.getDefaultSharedPreferences(app()).getAll().get(key).toString();
    }

    @Test
    public void loadsAListedEntryIntoTheEditorAndCancels() throws Exception {
        entry(0, "1", "Stored", "Alpha.", "Beta.");
        start(TextToSpeech.SUCCESS);
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE);
        // The paste dialog's input button starts the list screen for a result. next captures that
        // request.
        activity.pasteDialog.findViewById(R.id.ReadAloud_INPUT_PASTE_DIALOG_BUTTON_INPUT).performClick();
        ActivityController<InputParsedTextActivity> screen = next(InputParsedTextActivity.class);
        pick(list(screen.get()), 0);
        returnResult(screen);
        // Right after the result arrives, the editor is disabled, the load bar is shown and
        // pasteDialog has been cleared, while the sentence load still runs.
        assertFalse(activity.inputText.isEnabled());
        View loadBar = activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_PROGRESSBARINCLUDINGTEXT_TEXT_LOAD);
        assertEquals(View.VISIBLE, loadBar.getVisibility());
        assertNull(activity.pasteDialog);
        idleUntil("load", () -> activity.inputText.isEnabled());
        assertEquals(View.GONE, loadBar.getVisibility());
        // The loaded sentences are written one per line, each followed by a newline.
        assertTrue(activity.inputText.getText().toString().startsWith("Alpha.\nBeta.\n"));

        // The editor text is replaced first, so the check at the end can tell whether the loaded
        // sentences ever arrived after the cancel.
        activity.inputText.setText("kept");
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE);
        activity.pasteDialog.findViewById(R.id.ReadAloud_INPUT_PASTE_DIALOG_BUTTON_INPUT).performClick();
        screen = next(InputParsedTextActivity.class);
        pick(list(screen.get()), 0);
        returnResult(screen);
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_TEXT_LOAD_CANCEL);
        assertTrue(activity.inputText.isEnabled());
        assertEquals(View.GONE, loadBar.getVisibility());
        // Waiting 300 ms lets any load that was still running finish. The missing Alpha. shows the
        // cancel stopped the load and did not merely hide the bar.
        idleFor(300);
        assertFalse(activity.inputText.getText().toString().contains("Alpha."));

        // Leaving the screen stops a load that is still running.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE);
        activity.pasteDialog.findViewById(R.id.ReadAloud_INPUT_PASTE_DIALOG_BUTTON_INPUT).performClick();
        screen = next(InputParsedTextActivity.class);
        pick(list(screen.get()), 0);
        returnResult(screen);
        // The private task is fetched by reflection. With the no-op executor it is still pending
        // when the activity is destroyed.
        AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(activity, "sentenceLoadTask");
        controller.pause().stop().destroy();
        // Clearing controller keeps the @After step from driving the destroyed activity through
        // its lifecycle again.
        controller = null;
        assertTrue(load.isCancelled());
    }

    @Test
    public void storagePickDuringAParseIsKept() throws Exception {
        long stored = entry(0, "1", "Stored", "Alpha.", "Beta.");
        start(TextToSpeech.SUCCESS);
        // The parse is held, so its history row stays unfinished.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        typeAndRead();
        // The real pool is restored so the storage screen and the later read can run their tasks.
        // The parse that was already queued stays held.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_STORAGE);
        ActivityController<InputParsedTextActivity> screen = next(InputParsedTextActivity.class);
        pick(list(screen.get()), 0);
        returnResult(screen);
        // The negative answer reads the picked entry without loading it into the editor. rowId
        // must switch to the stored entry even though the held parse never finished.
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Long.valueOf(stored), activity.rowId);
        idleUntil("stored entry read", () -> spoken().contains("Beta.") && activity.readAloudPlayer == null);
    }

    @Test
    public void storageAddsTheCurrentEntrySwitchesListsAndReadsAPick() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        // Waiting for the end means the first read is complete before storage opens. It produced
        // the first five spoken entries.
        waitForEnd();
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_STORAGE);
        ActivityController<InputParsedTextActivity> screen = next(InputParsedTextActivity.class);
        InputParsedTextActivity storage = screen.get();
        assertEquals("Storage", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_TITLE_BAR));
        // The storage screen receives the current text's sentences and shows them joined by
        // newlines.
        assertEquals("Hello there. How are you?\nFine。",
                text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_ADDED_SENTENCES));
        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_ADD).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The proposed title is the first 20 characters of the text: "Hello there. How are" is
        // exactly 20.
        assertEquals("Hello there. How are", ((EditText) edit.findViewById(
                R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_EDIT_TEXT_TITLE)).getText().toString());
        edit.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_BUTTON_OK).performClick();
        // After one add the list holds the row and the add button is hidden.
        assertEquals(1, list(storage).getCount());
        assertEquals(View.GONE, storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_ADD).getVisibility());
        // The adapter's item id is the rowid, which names the entry's sentences table.
        long stored = list(storage).getItemIdAtPosition(0);
        assertEquals(Arrays.asList("Hello there.", "How are you?", "Fine。"),
                sentencesOf("ParsedTextStorageSentences" + stored));

        // A null value goes through putString, which removes the key. The history view then shows
        // its default maximum of 20, and switching back shows the storage default of 40.
        prefs("historyMaxNum", null);
        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CHANGE).performClick();
        assertEquals("History", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_TITLE_BAR));
        assertEquals("20", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_MAX_NUM));
        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CHANGE).performClick();
        assertEquals("40", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_MAX_NUM));

        // Positions 0 to 4 of spoken() hold the first read. After the load is accepted, positions
        // 5 to 9 must repeat READING.
        pick(list(storage), 0);
        returnResult(screen);
        AlertDialog load = latestDialog();
        assertEquals("Load this text into the input?", message(load));
        press(load, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(0), activity.tableId);
        // tableId 0 marks the loaded entry as coming from storage.
        idleUntil("loaded and read", () -> spoken().size() == 10 && activity.readAloudPlayer == null);
        assertEquals(READING, spoken().subList(5, 10));
        assertTrue(activity.inputText.getText().toString().startsWith("Hello there.\nHow are you?\nFine。\n"));

        // The second pick is answered with the negative button, so the entry is read again without
        // a load. That adds positions 10 to 14.
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_STORAGE);
        screen = next(InputParsedTextActivity.class);
        pick(list(screen.get()), 0);
        returnResult(screen);
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        idleUntil("read again", () -> spoken().size() == 15 && activity.readAloudPlayer == null);
        assertEquals(READING, spoken().subList(10, 15));
    }

    @Test
    public void historyRowsAreEditedAndDeletedButNotWhileParsing() throws Exception {
        // Three history rows are seeded. The calendar value "Parsing\nInput" is the one the screen
        // treats as still being parsed.
        long done = entry(1, "1000", "Done", "One.");
        entry(1, "2000", "Later", "Three.");
        entry(1, "Parsing\nInput", "Busy", "Two.");
        // With the delete confirmation switched off, the context-menu delete acts at once.
        prefs("deleteConfirmationMessage", "0");
        Intent intent = new Intent(app(), InputParsedTextActivity.class);
        // Built without extras, the screen opens on storage, and the change button switches it to
        // history.
        ActivityController<InputParsedTextActivity> screen = Robolectric.buildActivity(InputParsedTextActivity.class, intent).setup();
        InputParsedTextActivity history = screen.get();
        history.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CHANGE).performClick();
        idle();
        SortableListView rows = list(history);
        // The busy row is listed first, then calendar 2000 before 1000. Its calendar cell shows
        // the raw text.
        assertEquals(Arrays.asList("Busy", "Later", "Done"), titles(rows));
        assertEquals("Parsing\nInput",
                ((TextView) rows.getChildAt(0).findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_LIST_VIEW_TEXT_VIEW_CALENDAR)).getText().toString());

        ContextMenuBuilder menu = new ContextMenuBuilder(history);
        // For the busy row the menu lacks item 1, and a click does not finish the screen. A row
        // under parse can be neither deleted nor loaded.
        history.onCreateContextMenu(menu, rows, new AdapterContextMenuInfo(rows.getChildAt(0), 0, 0));
        assertNull(menu.findItem(1));
        pick(rows, 0);
        assertFalse(history.isFinishing());

        menu = new ContextMenuBuilder(history);
        history.onCreateContextMenu(menu, rows, new AdapterContextMenuInfo(rows.getChildAt(2), 2, done));
        assertNotNull(menu.findItem(1));
        // Menu item 0 opens the title edit dialog for the row the info names.
        history.onContextItemSelected(menuItem(0, new AdapterContextMenuInfo(rows.getChildAt(2), 2, done)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_EDIT_TEXT_TITLE)).setText("Renamed");
        dialog.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_BUTTON_OK).performClick();
        assertEquals(Arrays.asList("Busy", "Later", "Renamed"), titles(rows));

        // Item 1 deletes the row and also empties its sentences table.
        history.onContextItemSelected(menuItem(1, new AdapterContextMenuInfo(rows.getChildAt(2), 2, done)));
        assertEquals(Arrays.asList("Busy", "Later"), titles(rows));
        assertTrue(sentencesOf("ParsedTextHistorySentences" + done).isEmpty());

        prefs("clearAllConfirmationMessage", "0");
        // Clear all with its confirmation switched off removes every finished row but keeps the
        // busy one.
        history.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CLEAR_ALL).performClick();
        assertEquals(Arrays.asList("Busy"), titles(rows));
        screen.pause().stop().destroy();
    }

    @Test
    public void storageRowsAreDraggedEditedDeletedAndCleared() throws Exception {
        entry(0, "1", "A", "a.");
        entry(0, "2", "B", "b.");
        entry(0, "3", "C", "c.");
        Intent intent = new Intent(app(), InputParsedTextActivity.class);
        ActivityController<InputParsedTextActivity> screen = Robolectric.buildActivity(InputParsedTextActivity.class, intent).setup();
        SortableListView rows = list(screen.get());
        // Lifting at x 10 keeps the finger inside the list, so this is a move. A moves from the
        // top to the bottom.
        drag(rows, 0, 2, 10);
        assertEquals(Arrays.asList("B", "C", "A"), titles(rows));
        drag(rows, 2, 1, 10);
        assertEquals(Arrays.asList("B", "A", "C"), titles(rows));
        // The screen is destroyed and rebuilt to show that the dragged order was saved, not just
        // shown.
        screen.pause().stop().destroy();

        screen = Robolectric.buildActivity(InputParsedTextActivity.class, intent).setup();
        InputParsedTextActivity storage = screen.get();
        rows = list(storage);
        assertEquals(Arrays.asList("B", "A", "C"), titles(rows));

        // Lifting on the starting row opens the edit dialog for that row, which here holds A.
        drag(rows, 1, 1, 10);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("A", ((EditText) edit.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_EDIT_TEXT_TITLE)).getText().toString());
        edit.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_DIALOG_BUTTON_CANCEL).performClick();

        // Lifting left of the list, at x -20, asks for a delete confirmation. Ticking its check
        // box stores "0" before OK.
        drag(rows, 0, 0, -20);
        AlertDialog confirm = latestDialog();
        assertEquals("Delete this entry?", message(confirm));
        hideThisMessage(confirm).performClick();
        assertEquals("0", pref("deleteConfirmationMessage"));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("A", "C"), titles(rows));
        // Lifting past the right edge also deletes. With the preference now "0", it deletes with
        // no dialog.
        drag(rows, 0, 0, rows.getWidth() + 20);
        assertEquals(Arrays.asList("C"), titles(rows));

        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_CLEAR_ALL).performClick();
        confirm = latestDialog();
        assertEquals("Clear all entries?", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows.getCount());
        // The count label is refreshed to 0 when the table is emptied.
        assertEquals("0", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_NUM));
        screen.pause().stop().destroy();
    }

    @Test
    public void maximumNumberIsStoredResetAndEnforced() throws Exception {
        entry(0, "1", "A", "a.");
        long history = entry(1, "5", "H", "h.");
        // The extras name a history entry as the current text, which makes the add button usable
        // on the storage list.
        Intent intent = new Intent(app(), InputParsedTextActivity.class)
                .putExtra("TableId", "1").putExtra("rowid", String.valueOf(history));
        ActivityController<InputParsedTextActivity> screen = Robolectric.buildActivity(InputParsedTextActivity.class, intent).setup();
        InputParsedTextActivity storage = screen.get();
        // The max button's dialog view is a bare EditText. Its positive button stores the number
        // and updates the label.
        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_MAX_NUM).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", pref("storageMaxNum"));
        assertEquals("1", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_MAX_NUM));

        // With one stored entry and a maximum of 1, adding is refused with a message.
        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_ADD).performClick();
        assertEquals("The maximum number of entries has been reached.", message(latestDialog()));

        storage.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_BUTTON_MAX_NUM).performClick();
        // The neutral button resets the maximum to 40.
        press(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("40", pref("storageMaxNum"));
        assertEquals("40", text(storage, R.id.ReadAloud_INPUT_PARSEDTEXT_ACTIVITY_TEXT_VIEW_MAX_NUM));
        screen.pause().stop().destroy();
    }

    @Test
    public void sentencesWindowListsJumpsPinsAndPauses() {
        start(TextToSpeech.SUCCESS);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SENTENCES);
        // Before any text is read, the sentences button shows this message instead of opening the
        // window.
        assertEquals("Please read a text aloud or select one from the storage.", message(latestDialog()));
        latestDialog().dismiss();
        typeAndRead();
        waitForEnd();

        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SENTENCES);
        ActivityController<InputParsedTextSentencesActivity> screen = next(InputParsedTextSentencesActivity.class);
        InputParsedTextSentencesActivity window = screen.get();
        ListView rows = (ListView) window.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_LIST_VIEW);
        // One row per sentence of the read text.
        assertEquals(3, rows.getCount());
        idle();
        View first = rows.getChildAt(0);
        // The position is 1-based and padded with a newline on each side.
        assertEquals("\n1\n", ((TextView) first.findViewById(
                R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_LIST_VIEW_TEXT_VIEW_POSITION)).getText().toString());
        assertEquals("Hello there.", ((TextView) first.findViewById(
                R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_LIST_VIEW_TEXT_VIEW_SENTENCE)).getText().toString());
        assertEquals(R.drawable.main_background_ballon, shadowOf(first.getBackground()).getCreatedFromResId());

        // The multiple-lines button toggles its preference to "1", and its label turns into the
        // opposite choice.
        window.findViewById(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_BUTTON_MULTIPLE_LINES).performClick();
        assertEquals("1", pref("displaySentenceMultipleLines"));
        assertEquals("Single line", ((TextView) window.findViewById(
                R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_BUTTON_MULTIPLE_LINES)).getText().toString());
        window.findViewById(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_AUTOMATIC_FEED).performClick();
        assertEquals("1", pref("displaySentenceAutomaticFeed"));
        // The window's maximum is stored as typed, and the neutral button resets it to 5000.
        window.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_BUTTON_MAX_NUM).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("300");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("300", pref("sentencesMaxNum"));
        window.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_BUTTON_MAX_NUM).performClick();
        press(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("5000", pref("sentencesMaxNum"));

        // A pick without the pin closes the window, and the main screen reads from the picked
        // third sentence. Positions 5 to 7 hold the start phrase, Fine。 and the end phrase.
        pick(rows, 2);
        returnResult(screen);
        idleUntil("reading from the third", () -> spoken().size() == 8 && activity.readAloudPlayer == null);
        assertEquals(Arrays.asList("Start reading.", "Fine。", "End of reading."), spoken().subList(5, 8));

        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SENTENCES);
        screen = next(InputParsedTextSentencesActivity.class);
        window = screen.get();
        // With the pin on, a pick keeps the window open. The read starts again at the picked
        // sentence, so "Start reading." lands at position 8 and "How are you?" at 9.
        window.findViewById(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_PIN).performClick();
        assertEquals("1", pref("displaySentencePin"));
        rows = (ListView) window.findViewById(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_LIST_VIEW);
        pick(rows, 1);
        assertFalse(window.isFinishing());
        idleUntil("second sentence", () -> spoken().size() >= 10);
        assertEquals("How are you?", spoken().get(9));
        // Pausing from the window changes the main screen's pause/resume button to its Resume
        // description.
        window.findViewById(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME).performClick();
        assertEquals("Resume", description());
        screen.pause().stop().destroy();
    }

    @Test
    public void sentencesWindowWithoutAnEntrySwitchesItsModes() {
        // Built with no entry read, the window still opens, and both toggles still write their
        // preferences.
        ActivityController<InputParsedTextSentencesActivity> screen =
                Robolectric.buildActivity(InputParsedTextSentencesActivity.class).setup();
        screen.get().findViewById(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_BUTTON_MULTIPLE_LINES).performClick();
        screen.get().findViewById(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_AUTOMATIC_FEED).performClick();
        assertEquals("1", pref("displaySentenceMultipleLines"));
        assertEquals("1", pref("displaySentenceAutomaticFeed"));
        screen.pause().stop().destroy();
    }

    @Test
    public void versionOneDatabaseDatesBecomeMilliseconds() {
        // A version-1 database file is written by hand before ParsedTextDatabase opens it, so
        // opening runs the upgrade from version 1.
        File file = app().getDatabasePath("ParsedText.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[] {"ParsedTextStorage", "ParsedTextHistory"}) {
            old.execSQL("create table " + table + " (Calendar text, Title text, Sentences text)");
            // Each table gets one timestamp in the old text form and one that cannot be parsed.
            for (String calendar : new String[] {"2013/04/05 06:07:08.009", "2013/04/bad"}) {
                ContentValues values = new ContentValues();
                values.put("Calendar", calendar);
                values.put("Title", "t");
                values.put("Sentences", "s");
                old.insert(table, null, values);
            }
        }
        old.setVersion(1);
        old.close();

        ParsedTextDatabase db = ParsedTextDatabase.create(app());
        // The expected value is built with the default-zone Calendar, so the check holds in any
        // time zone the run uses.
        Calendar expected = Calendar.getInstance();
        expected.set(2013, Calendar.APRIL, 5, 6, 7, 8);
        expected.set(Calendar.MILLISECOND, 9);
        for (int table = 0; table < 2; table++) {
            // Rows come back in rowid order. The parsable date becomes its epoch milliseconds as
            // decimal text, and the bad one is kept unchanged.
            String[][] rows = db.queryRows(table, null, "rowid", false);
            assertEquals(String.valueOf(expected.getTimeInMillis()), rows[0][0]);
            assertEquals("2013/04/bad", rows[1][0]);
        }
        db.shutdown();
    }
}
