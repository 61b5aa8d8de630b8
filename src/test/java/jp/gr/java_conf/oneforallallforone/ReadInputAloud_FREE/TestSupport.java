/*
 * Helpers for the screen tests that drive Robolectric's paused main looper by hand: a bounded wait
 * for a condition, a single idle, and a timed idle that lets background threads post their results
 * back. They also seed the shadow speech engine's language answers, press dialog buttons, read the
 * spoken list, and start InputActivity while acting as the engine for its init callback. All
 * helpers work on static Robolectric state, so they assume the last TextToSpeech the test created
 * is the one in use.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.InputActivity;

/**
 * Shared steps of the screen tests: bounded waits on the main looper and the main screen's start.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is measured on the wall clock because background work runs on real threads,
        // so the wait has to pass in real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so a result posted by a background thread
            // shows up on the next pass, and a condition that is already true returns after one
            // idle.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored instead of being swallowed, and the loop keeps
                // going until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // After ten seconds without success the test fails and names the awaited condition instead
        // of hanging.
        fail("timed out waiting for " + what);
    }

    /** Runs what the main looper has due, such as a layout pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for the given time, letting background work go on. */
    public static void idleFor(long millis) {
        // Unlike idleUntil, this always runs for the full time, and zero or a negative value
        // returns without idling.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The engine answers LANG_COUNTRY_AVAILABLE for the locale's language and country. (The shadow
     * answers that only when the variant differs; an exact match gives LANG_COUNTRY_VAR_AVAILABLE.)
     */
    public static void available(Locale locale) {
        // The variant "x" differs from a plain language-and-country locale, so, as the method
        // comment describes, a query for that language and country gets LANG_COUNTRY_AVAILABLE.
        ShadowTextToSpeech.addLanguageAvailability(new Locale(locale.getLanguage(), locale.getCountry(), "x"));
    }

    /** Presses a dialog button; the dialog hands the click to its listener through the looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's spoken texts so far. */
    public static List<String> spoken() {
        // Only the most recently created TextToSpeech is read, so speech from earlier instances is
        // left out.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Starts the launcher screen and plays the engine's part: its init reports the given status. */
    public static ActivityController<InputActivity> startInput(int initStatus) {
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class).setup();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The listener the activity registered is called directly with the chosen status, as the
        // engine would call it.
        shadowOf(tts).getOnInitListener().onInit(initStatus);
        // The 300 ms give work that the init starts on other threads time to post back to the main
        // looper before the test goes on.
        idleFor(300);
        return controller;
    }
}
