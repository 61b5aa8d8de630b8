/*
 * Holds the steps shared by tests that drive InputActivity under Robolectric. A test calls start
 * to build the main screen, then acts through click, typeAndRead and waitForEnd. For a screen
 * started for a result it calls next and then returnResult, in that order, because returnResult
 * delivers to the request intent that next saved in started. The @After step destroys the main
 * screen unless a test has cleared controller.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.common.List.SortableListView;

/**
 * Steps shared by the tests that start from the main screen.
 */
public abstract class MainScreenTestBase {

    /**
     * One full read of the typeAndRead text speaks these five entries: the start phrase, the three
     * sentences and the end phrase. Tests compare slices of spoken() against it.
     */
    static final List<String> READING =
            Arrays.asList("Start reading.", "Hello there.", "How are you?", "Fine。", "End of reading.");

    ActivityController<InputActivity> controller;
    InputActivity activity;

    @Before
    public void languageAvailable() {
        available(Locale.getDefault());
    }

    @After
    public void destroy() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void start(int status) {
        // status is handed to startInput as the text-to-speech init result, for example
        // TextToSpeech.SUCCESS.
        controller = startInput(status);
        activity = controller.get();
    }

    void prefs(String key, Object value) {
        Context app = RuntimeEnvironment.getApplication();
        // A Float is stored with putFloat and anything else is cast to String. Null removes the
        // key, and any other type throws ClassCastException. commit writes before returning, so a
        // screen built next sees the value.
        if (value instanceof Float) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat(key, (Float) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void typeAndRead() {
        // The text splits into the three sentences of READING. The full-width 。 ends the last one.
        activity.inputText.setText("Hello there. How are you?\nFine。");
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
    }

    void waitForEnd() {
        // A read counts as finished only when the player and the parse task are both null and the
        // end phrase has been spoken.
        idleUntil("reading to end", () -> activity.readAloudPlayer == null && activity.parseTask == null
                && spoken().contains("End of reading."));
    }

    String description() {
        return activity.pauseResumeButton.getContentDescription().toString();
    }

    List<String> sentences(long rowId) {
        return sentencesOf("ParsedTextHistorySentences" + rowId);
    }

    List<String> sentencesOf(String table) {
        ParsedTextDatabase db = ParsedTextDatabase.create(RuntimeEnvironment.getApplication());
        Cursor cursor = db.queryTable(2, table, null, false);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndexOrThrow("Sentence")));
        }
        cursor.close();
        db.shutdown();
        return list;
    }

    AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Set by next and read by returnResult.
     */
    Intent started;

    /** Builds the activity the main screen just started for a result. */
    <T extends Activity> ActivityController<T> next(Class<T> type) {
        // The queued start request is taken from the main screen. The assertion fails if a
        // different screen was started.
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Hands the finished screen's result back to the main screen. */
    void returnResult(ActivityController<? extends Activity> screen) {
        Activity done = screen.get();
        // The finished screen's result code and intent are delivered against the original request.
        // The screen must already be finishing, or no result was set.
        assertTrue(done.isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        screen.pause().stop().destroy();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The child index subtracts the first visible position. The return value is the row's vertical
     * centre in list coordinates.
     */
    static float middleOf(ListView list, int position) {
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return (row.getTop() + row.getBottom()) / 2f;
    }

    /** Long-presses a row, moves the finger over each row on the way and lifts it at x. */
    static void drag(SortableListView list, int from, int to, float x) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, list.getItemIdAtPosition(from));
        int step = from < to ? 1 : -1;
        for (int row = from; row != to; ) {
            row += step;
            touch(list, MotionEvent.ACTION_MOVE, 10, middleOf(list, row));
        }
        touch(list, MotionEvent.ACTION_UP, x, middleOf(list, to));
        idle();
    }
}
