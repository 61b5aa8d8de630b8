/*
 * Robolectric tests that drive the main screen through its views, dialogs and fields. They cover
 * engine start with stored settings, parsing typed text into stored sentences, reading aloud with
 * pause, skip and seek, and the paste, balloon and close controls. Most tests call start with the
 * engine's init result, then check the texts sent to the engine and the sentences stored for
 * activity.rowId. Background work runs on pool threads, so the waits shown here run main-thread
 * tasks in a loop with a ten-second deadline. Some tests take over the AsyncTask executor to hold
 * tasks back and run them in a chosen order.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common.ReadAloudSettingsActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.common.ProgressBar.ProgressBarIncludingText;
import net.dravivan.cloud.sdk.CloudAdView;

/**
 * The main screen's jobs, run from the launcher activity as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest extends MainScreenTestBase {

    @Test
    public void startAppliesStoredRatePitchAndLocale() {
        available(Locale.FRANCE);
        prefs("locale", "fr_FR");
        // Rate and pitch are stored as floats and reach the engine multiplied by 100: 1.5 gives
        // 150 and 0.5 gives 50.
        prefs("speechRate", 1.5f);
        prefs("pitch", 0.5f);
        start(TextToSpeech.SUCCESS);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
        // The applied rate and pitch are read from the engine's private mParams bundle by
        // reflection.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void missingLanguageDialogOpensReadAloudSettings() {
        prefs("locale", "xx_YY");
        start(TextToSpeech.SUCCESS);
        AlertDialog dialog = latestDialog();
        assertEquals("The selected language is not available.", message(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReadAloudSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen receives the stored locale. Rate and timing were never stored, so
        // the extras carry the values the activity uses when none are set.
        assertEquals("xx_YY", intent.getStringExtra("locale"));
        assertEquals("1.0", intent.getStringExtra("speechRate"));
        assertEquals("200", intent.getStringExtra("timing"));
    }

    @Test
    public void failedInitShowsError() {
        // An ERROR init result brings up the start-failure message.
        start(TextToSpeech.ERROR);
        assertEquals("The text-to-speech engine could not be started.", message(latestDialog()));
    }

    @Test
    public void readsTypedTextIntoHistoryAndAloud() {
        start(TextToSpeech.SUCCESS);
        // Taken before reading, so the time stored in the row's first column can be checked
        // against it.
        long before = System.currentTimeMillis();
        typeAndRead();
        waitForEnd();
        assertEquals(READING, spoken());
        assertEquals("Read aloud", description());
        assertEquals(Integer.valueOf(1), activity.tableId);
        // The split drops the space after "there." and the line break after "you?", keeping each
        // sentence's own end mark.
        assertEquals(Arrays.asList("Hello there.", "How are you?", "Fine。"), sentences(activity.rowId));
        ParsedTextDatabase db = ParsedTextDatabase.create(activity);
        // queryRows answers the schema columns followed by rowid. Here the first column holds a
        // time in milliseconds and the third the whole typed text.
        String[][] row = db.queryRows(1, activity.rowId.toString(), null, false);
        db.shutdown();
        assertTrue(Long.parseLong(row[0][0]) >= before);
        assertEquals("Hello there. How are you?\nFine。", row[0][2]);
    }

    @Test
    public void timingAfterParsingReadsAndNotOnlyParses() {
        // With timing "100", parsing is followed by reading. With "300" below, the text is parsed
        // and stored, but nothing is spoken and the reading cancel button stays hidden.
        prefs("timingToReadAloud", "100");
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        waitForEnd();
        assertEquals(READING, spoken());
        // The first screen is torn down so the new timing is read by a fresh activity.
        activity.finish();
        controller.pause().stop().destroy();

        prefs("timingToReadAloud", "300");
        start(TextToSpeech.SUCCESS);
        activity.inputText.setText("One. Two.　Three。Four\n\nFive");
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        idleUntil("parse", () -> activity.parseTask == null);
        idleFor(300);
        assertTrue(spoken().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CANCEL).getVisibility());
        // Each separator kind ends a sentence; the ideographic space stays before the next one,
        // the empty line adds none.
        assertEquals(Arrays.asList("One.", "Two.", "\u3000Three。", "Four", "Five"), sentences(activity.rowId));
    }

    @Test
    public void readerStartedAfterParsingSpeaksEverySentence() {
        start(TextToSpeech.SUCCESS);
        // The first task handed over is the reader; it is held back until the parse has finished.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (held.isEmpty()) {
                held.add(task);
            } else {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        });
        activity.inputText.setText("Late start sentence one. Late start sentence two.");
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        // Skips before the reader has its rows move nothing.
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_NEXT);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_PREVIOUS);
        idleUntil("parse", () -> activity.parseTask == null);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(held.get(0));
        waitForEnd();
        // Both sentences are spoken in order, framed by the start and end announcements, with
        // neither skip having moved reading.
        assertEquals(Arrays.asList("Start reading.", "Late start sentence one.", "Late start sentence two.",
                "End of reading."), spoken());
    }

    @Test
    public void failedParseStopsTheReaderBesideIt() {
        // Same file name that ReadFileClickListener passes to parseInputText.
        File input = new File(RuntimeEnvironment.getApplication().getFilesDir(), "input_textFileToReadAloud");
        // A folder where the text is to be written makes the write, and so the parse, fail.
        assertTrue(input.mkdirs());
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        idleUntil("parse", () -> activity.parseTask == null);
        assertEquals("The text could not be parsed.", message(latestDialog()));
        assertNull(activity.readAloudPlayer);
        assertNull(activity.tableId);
        assertEquals(View.GONE, activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CANCEL).getVisibility());
    }

    @Test
    public void parseGoingOnAfterReadingIsCancelledClosesItsCursors() {
        start(TextToSpeech.SUCCESS);
        List<Runnable> held = new ArrayList<>();
        // Every task is kept unrun until the test hands one to the pool itself.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        typeAndRead();
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CANCEL);
        // The second task held is the parse; each sentence it saves queries the sentences again.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(held.get(1));
        List<Cursor> cursors = new ArrayList<>();
        // Each round runs one main-thread task, so every cursor the parse publishes in
        // historyCursor is seen before it is replaced.
        long end = System.currentTimeMillis() + 10000;
        while (activity.parseTask != null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            Cursor cursor = ReflectionHelpers.getField(activity, "historyCursor");
            if (cursor != null && !cursors.contains(cursor)) {
                cursors.add(cursor);
            }
            SystemClock.sleep(5);
        }
        assertEquals(Arrays.asList("Hello there.", "How are you?", "Fine。"), sentences(activity.rowId));
        assertTrue(cursors.size() > 1);
        // Every cursor but the latest must be closed once replaced; the latest is left out, as it
        // can still be open.
        for (Cursor cursor : cursors.subList(0, cursors.size() - 1)) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void secondMainScreenBeforeTheEngineInitGetsItsResult() {
        prefs("speechRate", 1.5f);
        // A first screen is fully set up before start builds another, so two screens exist while
        // the engine initializes.
        ActivityController<InputActivity> first = Robolectric.buildActivity(InputActivity.class).setup();
        start(TextToSpeech.SUCCESS);
        // The second screen shows no error dialog, and its engine still gets the stored rate 1.5
        // as 150.
        assertNull(ShadowDialog.getLatestDialog());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        // The first controller is torn down here, as it is not the one start sets up.
        first.pause().stop().destroy();
    }

    @Test
    public void barsDrawWithTheirTextCleared() {
        start(TextToSpeech.SUCCESS);
        ProgressBarIncludingText parse = (ProgressBarIncludingText) activity.findViewById(
                R.id.ReadAloud_INPUT_ACTIVITY_PROGRESSBARINCLUDINGTEXT_TEXT_PARSE);
        // A 100 by 20 bitmap suffices. The test has no assertions and passes when drawing with
        // cleared or null text throws nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
        parse.clearText();
        parse.draw(canvas);
        parse.setText(null);
        parse.draw(canvas);
        activity.readAloudSeekBar.clearText();
        activity.readAloudSeekBar.draw(canvas);
    }

    @Test
    public void askTimingOffersThreeChoices() {
        // With timing "000", the read button asks when to read instead of acting at once.
        prefs("timingToReadAloud", "000");
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        AlertDialog dialog = latestDialog();
        ListView items = dialog.getListView();
        assertEquals(3, items.getCount());
        // The third choice declines reading; the first, clicked below, reads the text through.
        assertEquals("Do not read aloud", items.getItemAtPosition(2));
        shadowOf(dialog).clickOnItem(0);
        waitForEnd();
        assertEquals(READING, spoken());
    }

    private void doubleTapInput() {
        int[] at = new int[2];
        activity.inputText.getLocationOnScreen(at);
        // Taps 5 pixels inside the field's top-left corner, in the screen coordinates
        // getLocationOnScreen gives.
        float x = at[0] + 5;
        float y = at[1] + 5;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Each tap is a down and an up 50 ms apart. The second tap starts 150 ms after the first,
        // within the usual double-tap interval.
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapStartsReadingOnlyWhenSetOn() {
        start(TextToSpeech.SUCCESS);
        activity.inputText.setText("Hello there. How are you?\nFine。");
        doubleTapInput();
        idleFor(300);
        // Without startByDoubleTap, the double tap neither parses, as tableId stays null, nor
        // speaks.
        assertNull(activity.tableId);
        assertTrue(spoken().isEmpty());
        activity.finish();
        controller.pause().stop().destroy();

        // A stored "1" turns double-tap starting on for the next screen.
        prefs("startByDoubleTap", "1");
        start(TextToSpeech.SUCCESS);
        activity.inputText.setText("Hello there. How are you?\nFine。");
        doubleTapInput();
        waitForEnd();
        assertEquals(READING, spoken());
    }

    @Test
    public void readAgainAsksWhetherToParseAgain() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        waitForEnd();
        Long first = activity.rowId;

        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        AlertDialog dialog = latestDialog();
        assertEquals("Parse the text again?", message(dialog));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Declining reuses the stored sentences under the same rowId. Ten texts in all means
        // READING holds five: the start announcement, three sentences and the end announcement.
        idleUntil("second reading", () -> spoken().size() == 10 && activity.readAloudPlayer == null);
        assertEquals(first, activity.rowId);
        assertEquals(READING, spoken().subList(5, 10));

        activity.inputText.setText("Again.");
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Accepting parses the new text into a new row; its one sentence adds three texts, from 10
        // to 13.
        idleUntil("third reading", () -> spoken().size() == 13 && activity.readAloudPlayer == null);
        assertNotEquals(first, activity.rowId);
        assertEquals(Arrays.asList("Again."), sentences(activity.rowId));
    }

    /**
     * Waits until the engine was asked for the given number of texts, running one main-thread task
     * at a time so that reading cannot get past the next text unseen.
     */
    private void waitForSpoken(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (spoken().size() < count && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            SystemClock.sleep(5);
        }
        assertEquals(count, spoken().size());
    }

    private static final List<String> SENTENCES = Arrays.asList("Hello there.", "How are you?", "Fine。");

    /** Pauses once the engine has the given number of texts; answers the row reading stopped at. */
    private int pauseAfter(int count) {
        waitForSpoken(count);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        assertEquals("Resume", description());
        // The pause must hold: after idling 300 ms, no further text has reached the engine.
        idleFor(300);
        assertEquals(count, spoken().size());
        // Progress runs from 0 to 10000 over three sentences, so progress times 3 over 10000,
        // rounded, gives the row. Example: 6667 gives round(2.0001) = 2.
        return Math.round(activity.readAloudSeekBar.getProgress() * 3 / 10000f);
    }

    private void resumeToEnd() {
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        assertEquals("Pause", description());
        waitForEnd();
    }

    @Test
    public void pauseResumeAndSkipNext() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        int row = pauseAfter(2);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_NEXT);
        resumeToEnd();
        // Skipping next from the paused row resumes at the sentence after it, so the expected
        // texts are built from that row.
        List<String> rest = new ArrayList<>(SENTENCES.subList(row + 1, 3));
        rest.add("End of reading.");
        assertEquals(rest, spoken().subList(2, spoken().size()));
    }

    @Test
    public void skipPreviousGoesBackOneSentence() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        int row = pauseAfter(3);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_PREVIOUS);
        resumeToEnd();
        // Skipping previous resumes one sentence before the paused row, so that sentence and the
        // rest are spoken again.
        List<String> rest = new ArrayList<>(SENTENCES.subList(row - 1, 3));
        rest.add("End of reading.");
        assertEquals(rest, spoken().subList(3, spoken().size()));
    }

    @Test
    public void seekBarShowsPopupAndMovesReading() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        pauseAfter(2);
        activity.onStartTrackingTouch(activity.readAloudSeekBar);
        // 9000 of 10000 falls in the last of the three sentences, so the popup shows its text and
        // reading moves there.
        activity.readAloudSeekBar.setProgress(9000);
        assertEquals("Fine。", activity.seekPopup.getText().toString());
        activity.onStopTrackingTouch(activity.readAloudSeekBar);
        assertNull(activity.seekPopup);
        resumeToEnd();
        // After the pause only the sentence seeked to is spoken, so "How are you?" is skipped.
        assertEquals(Arrays.asList("Start reading.", "Hello there.", "Fine。", "End of reading."), spoken());
    }

    @Test
    public void cancelButtonsStopReadingAndParsing() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        waitForSpoken(2);
        View readCancel = activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CANCEL);
        assertEquals(View.VISIBLE, readCancel.getVisibility());
        // Cancelling drops the reader and hides its controls; idling afterwards confirms no third
        // text is sent.
        readCancel.performClick();
        assertNull(activity.readAloudPlayer);
        assertEquals(View.GONE, readCancel.getVisibility());
        assertEquals(View.GONE, activity.readAloudSeekBar.getVisibility());
        idleFor(300);
        assertEquals(2, spoken().size());

        // A parse is started directly rather than through the read button, so only the parse
        // cancel is exercised.
        activity.parseTask = activity.startParsing();
        View parseCancel = activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_TEXT_PARSE_CANCEL);
        assertEquals(View.VISIBLE, parseCancel.getVisibility());
        parseCancel.performClick();
        assertNull(activity.parseTask);
        assertEquals(View.GONE, parseCancel.getVisibility());
        assertEquals(View.GONE,
                activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_PROGRESSBARINCLUDINGTEXT_TEXT_PARSE).getVisibility());
    }

    @Test
    public void balloonToggleHidesShowsAndStores() {
        start(TextToSpeech.SUCCESS);
        typeAndRead();
        waitForSpoken(2);
        assertEquals(View.VISIBLE, activity.sentenceView.getVisibility());
        // Each toggle flips the balloon's visibility and stores "0" for hidden or "1" for shown
        // under displaySentenceBalloon.
        activity.displayToggleButton.performClick();
        assertEquals(View.GONE, activity.sentenceView.getVisibility());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("displaySentenceBalloon", null));
        activity.displayToggleButton.performClick();
        assertEquals(View.VISIBLE, activity.sentenceView.getVisibility());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("displaySentenceBalloon", null));
    }

    @Test
    public void pasteDialogInsertsClipboardAndClearEmpties() {
        start(TextToSpeech.SUCCESS);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "pasted"));
        activity.inputText.setText("one two three");
        // Selection 4 to 7 covers "two", which the clipboard button replaces with "pasted".
        activity.inputText.setSelection(4, 7);
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE);
        ((Button) activity.pasteDialog.findViewById(R.id.ReadAloud_INPUT_PASTE_DIALOG_BUTTON_CLIPBOARD)).performClick();
        assertEquals("one pasted three", activity.inputText.getText().toString());
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_CLEAR);
        assertEquals("", activity.inputText.getText().toString());
    }

    @Test
    public void backShowsCloseDialogAndCloseFinishes() {
        start(TextToSpeech.SUCCESS);
        // Back, OK, Back: each close dialog gets its own ad view.
        for (int round = 0; round < 2; round++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = latestDialog();
            assertEquals("Close the app?", message(dialog));
            assertTrue(shadowOf(dialog).getView() instanceof CloudAdView);
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            // The positive button closes the dialog but leaves the activity running, as the check
            // after the loop shows.
            assertFalse(dialog.isShowing());
        }
        assertFalse(activity.isFinishing());
        // Only the close button finishes the activity.
        click(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_CLOSE);
        assertTrue(activity.isFinishing());
    }
}
