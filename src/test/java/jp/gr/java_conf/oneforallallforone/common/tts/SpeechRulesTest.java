/*
 * The test class acts as the ProgressListener for TtsManager's init and as the ReadingListener for
 * speech and reading, so every callback lands as a string in one events list that each test
 * compares in order. Before each test, France is made available in the shadow engine and a
 * TtsManager is built with 100. The tests dispatch events straight to its SpeechStateMachine, wait
 * on the main looper for the callbacks, and read what was spoken from the engine's shadow.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.MatrixCursor;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList.ReplacementCharacterDatabase;

/**
 * The rules reading rests on: the speaker's range checks and language answers, the state machine's
 * reports, and the reader's stepping and seeking at the ends of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRulesTest implements ProgressListener, ReadingListener {

    /**
     * All four callbacks share this list, and the order of entries matters because the assertions
     * compare whole lists.
     */
    private final List<String> events = new ArrayList<>();
    private TtsManager speaker;

    @Override
    public void onProgress(int status) {
        events.add("init " + status);
    }

    @Override
    public void onReadingComplete(Object task) {
        events.add("complete");
    }

    @Override
    public void onSentenceDone(Object task, Boolean value) {
        events.add("done " + value);
    }

    @Override
    public void onProgress(Object task, Integer value) {
        events.add("progress " + value);
    }

    @Before
    public void createSpeaker() {
        // France is seeded before the speaker is created, so any language query the speaker makes
        // finds it available.
        available(Locale.FRANCE);
        speaker = new TtsManager(RuntimeEnvironment.getApplication(), 100, this);
    }

    @After
    public void shutdown() {
        // A released speaker has a null engine, as the failed-init test shows, so shutdown is
        // skipped when a test has already released it.
        if (speaker.engine != null) {
            speaker.shutdown();
        }
    }

    @Test
    public void rateAndPitchMustLieFromPointOneToTwo() {
        // Both bounds are inclusive: 0.1 and 2.0 return 0, while values just outside them return
        // -1.
        assertEquals(0, speaker.setSpeechRate(0.1f));
        assertEquals(0, speaker.setSpeechRate(2.0f));
        assertEquals(-1, speaker.setSpeechRate(0.09f));
        assertEquals(-1, speaker.setSpeechRate(2.01f));
        assertEquals(0, speaker.setPitch(0.1f));
        assertEquals(0, speaker.setPitch(2.0f));
        assertEquals(-1, speaker.setPitch(0.09f));
        assertEquals(-1, speaker.setPitch(2.01f));
    }

    @Test
    public void languageIsTakenByCodeOrDisplayNameWithItsCountryOnly() {
        assertEquals(0, speaker.setLanguage("fr_FR"));
        // The display name of FRANCE is accepted as well as its code, and both leave the engine
        // set to exactly Locale.FRANCE.
        assertEquals(0, speaker.setLanguage(Locale.FRANCE.getDisplayName()));
        assertEquals(Locale.FRANCE, shadowOf(speaker.tts).getCurrentLanguage());
        // fr_CA gives -2 even though French is available, because the country must match too; an
        // unknown name gives the same -2.
        assertEquals(-2, speaker.setLanguage("fr_CA"));
        assertEquals(-2, speaker.setLanguage("no such language"));
    }

    @Test
    public void stateMachineReportsInitSpeechCompletionAndCancel() {
        SpeechStateMachine engine = speaker.engine;
        // A speak sent before init is dropped: it produces no event and "too early" never reaches
        // the spoken list.
        engine.dispatchEvent(SpeechStateMachine.EVENT_SPEAK, "too early");
        engine.dispatchEvent(SpeechStateMachine.EVENT_INIT, TextToSpeech.SUCCESS);
        assertTrue(Arrays.asList(TtsManager.localeCodes).contains("fr_FR"));
        speaker.speak("one", this);
        idleUntil("completion", () -> events.contains("done true"));
        // Init reports status 0 (SUCCESS), then speaking reports progress 100, the constructor's
        // value, followed by the sentence's completion.
        assertEquals(Arrays.asList("init 0", "progress 100", "done true"), events);

        events.clear();
        speaker.speak("two", this);
        // Pausing stops the engine mid-sentence, yet the listener still gets "done true", and the
        // cut-off text still appears in the shadow's spoken list.
        speaker.pause();
        idleUntil("cancel", () -> events.contains("done true"));
        assertTrue(shadowOf(speaker.tts).isStopped());
        assertEquals(Arrays.asList("progress 100", "done true"), events.subList(0, 2));
        assertEquals(Arrays.asList("one", "two"), shadowOf(speaker.tts).getSpokenTextList());
    }

    @Test
    public void failedInitReportsErrorAndOnlyReleaseActs() {
        SpeechStateMachine engine = speaker.engine;
        TextToSpeech tts = speaker.tts;
        // After a failed init the machine reports -1 and ignores speak; only RELEASE acts,
        // shutting the engine down and clearing speaker.engine.
        engine.dispatchEvent(SpeechStateMachine.EVENT_INIT, TextToSpeech.ERROR);
        engine.dispatchEvent(SpeechStateMachine.EVENT_SPEAK, "nothing");
        idleFor(100);
        assertEquals(Arrays.asList("init -1"), events);
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
        engine.dispatchEvent(SpeechStateMachine.EVENT_RELEASE);
        assertTrue(shadowOf(tts).isShutdown());
        assertNull(speaker.engine);
    }

    /**
     * Returns the text the engine received for this one call, after any replacements, by waiting
     * until the spoken list grows past its old size.
     */
    private String spoken(TtsManager shared, String text) {
        int before = shadowOf(shared.tts).getSpokenTextList().size();
        shared.speak(text, this);
        idleUntil("speech", () -> shadowOf(shared.tts).getSpokenTextList().size() > before);
        return shadowOf(shared.tts).getSpokenTextList().get(before);
    }

    @Test
    public void replacementsSkipEmptyTargetsAndTheTimeIsSaidIn12Or24Hours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TtsManager shared = TtsManager.getInstance(app, 100, null);
        shared.engine.dispatchEvent(SpeechStateMachine.EVENT_INIT, TextToSpeech.SUCCESS);
        ReplacementCharacterDatabase db = ReplacementCharacterDatabase.create(app);
        // A row with an empty target is skipped, so nothing is replaced for "", while the second
        // row turns "cat" into "dog".
        db.upsertRow(0, null, new String[] {"1", "", "x", ""});
        db.upsertRow(0, null, new String[] {"2", "cat", "dog", ""});
        TtsManager.setReplacements(db);
        // The replacements are taken in by setReplacements, so the database can be shut down
        // before anything is spoken.
        db.shutdown();
        assertEquals("a dog", spoken(shared, "a cat"));

        // With the checkbox on and the marker "@T", spinner "1" gives 12-hour time and "2" gives
        // 24-hour time; the settings only take effect after reloadSettings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("currentTimeCheckBox", "1")
                .putString("currentTimeText", "@T").putString("currentTimeSpinner", "1").commit();
        TtsManager.reloadSettings(app);
        String twelve = spoken(shared, "at @T");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("currentTimeSpinner", "2").commit();
        TtsManager.reloadSettings(app);
        String twentyFour = spoken(shared, "at @T");
        Calendar now = Calendar.getInstance();
        // "@T" becomes a space-padded HH:MM, so "at @T" gives "at  07:05 " and the hour sits at
        // characters 4 to 6.
        assertTrue(twelve, twelve.matches("at  \\d\\d:\\d\\d "));
        assertEquals(String.format("%02d", now.get(Calendar.HOUR)), twelve.substring(4, 6));
        assertEquals(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)), twentyFour.substring(4, 6));
        // The speaker came from getInstance, so it is handed back through the static release
        // instead of the instance shutdown.
        TtsManager.release(shared);
    }

    @Test
    public void readerStepsAndSeeksWithinTheFirstAndLastRows() {
        speaker.engine.dispatchEvent(SpeechStateMachine.EVENT_INIT, TextToSpeech.SUCCESS);
        Application app = RuntimeEnvironment.getApplication();
        CursorReaderTask reader = new CursorReaderTask(app, 100, speaker);
        reader.setListener(this);
        reader.setStartText("start");
        reader.setEndText("end");
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "Sentence"});
        cursor.addRow(new Object[] {1, "a"});
        cursor.addRow(new Object[] {2, "b"});
        cursor.addRow(new Object[] {3, "c"});
        cursor.moveToFirst();
        // Starting paused still speaks the start text and reports it as progress -1, but no row is
        // read until the reader is unpaused.
        reader.setPausedState(true);
        reader.startReading(cursor);
        idleUntil("start text", () -> events.contains("progress -1"));
        idleFor(100);
        events.clear();

        reader.stepCursor(false);
        reader.seekToProgress(1000);
        reader.stepCursor(true);
        idleFor(100);
        // Stepping back from row 0 stays at 0, seeking past the end lands on the last row, 2, and
        // stepping forward from there stays at 2. Every move still reports its progress.
        assertEquals(Arrays.asList("progress 0", "progress 2", "progress 2"), events);
        reader.seekToProgress(-50);
        reader.jumpToPosition(7);
        idleFor(100);
        // A negative seek clamps to 0 and a jump to 7 clamps to 2, which leaves the reader on "c".
        assertEquals(Arrays.asList("progress 0", "progress 2"), events.subList(3, 5));

        reader.setPausedState(false);
        idleUntil("end of reading", () -> events.contains("done true"));
        // Only the start text, the last row and the end text are spoken, because the reader was
        // left on row 2 before it was unpaused.
        assertEquals(Arrays.asList("start", "c", "end"), shadowOf(speaker.tts).getSpokenTextList());
        reader.release(false);
    }

    @Test
    public void readerWithoutSpeakerEndsAtOnce() {
        // With no speaker, startReading reports completion straight away without speaking
        // anything.
        CursorReaderTask reader = new CursorReaderTask(RuntimeEnvironment.getApplication(), 100, null);
        reader.setListener(this);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "Sentence"});
        cursor.addRow(new Object[] {1, "a"});
        cursor.moveToFirst();
        reader.startReading(cursor);
        idleUntil("end of reading", () -> events.contains("done true"));
        reader.release(false);
    }
}
