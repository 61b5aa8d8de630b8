package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;

/**
 * Steps shared by the tests that start from the main screen.
 */
public abstract class MainScreenTestBase {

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
        controller = startInput(status);
        activity = controller.get();
    }

    void prefs(String key, Object value) {
        Context app = RuntimeEnvironment.getApplication();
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
        activity.inputText.setText("Hello there. How are you?\nFine。");
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
    }

    void waitForEnd() {
        idleUntil("reading to end", () -> activity.readAloudPlayer == null && activity.readAloudTask == null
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
}
