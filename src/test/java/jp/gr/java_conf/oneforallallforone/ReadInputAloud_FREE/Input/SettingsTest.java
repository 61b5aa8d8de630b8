/*
 * Tests drive the settings screens, the replacement list, the current-time marker and the app-info
 * screen, and check both what each screen shows and what it writes. Most screens are opened from a
 * started main screen through next and returnResult. Others are built directly from an intent and
 * their result intent is inspected. The default SharedPreferences are the shared state: values
 * seeded with prefs decide what a screen shows, and the stored values after OK show what it saved.
 * The replacement and marker tests then read text through the main screen to show the saved
 * settings change what is spoken.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common.ReadAloudSettingsActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.InquiryActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.InputSettingsActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList.ReplacementCharacterListActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.SpecialCharacterList.SpecialCharacterListActivity;
import jp.gr.java_conf.oneforallallforone.common.List.SortableListView;

/**
 * The settings screens, the replacement list, the current-time marker and the app-info page,
 * reached from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MainScreenTestBase {

    /**
     * Unlike the base class's next, this takes a start that was not for a result, such as the
     * app-info screen.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static SharedPreferences stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static List<String> targets(ListView list) {
        // Reads the Target column from each cursor row, in adapter order.
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            android.database.Cursor row = (android.database.Cursor) list.getItemAtPosition(i);
            targets.add(row.getString(row.getColumnIndexOrThrow("Target")));
        }
        return targets;
    }

    /**
     * Fills both fields and presses OK. Used for both the add dialog and the edit dialog.
     */
    private static void entry(Dialog dialog, String target, String replacement) {
        ((EditText) dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_EDIT_TEXT_TARGET)).setText(target);
        ((EditText) dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_EDIT_TEXT_REPLACEMENT)).setText(replacement);
        dialog.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_BUTTON_OK).performClick();
    }

    /**
     * After the read ends, spoken().get(1) is the first sentence, since position 0 is the start
     * phrase.
     */
    private void read(String text) {
        activity.inputText.setText(text);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
        waitForEnd();
    }

    @Test
    public void readAloudSettingsShowStoreAndApplyTheChoices() {
        // France is made available alongside the default locale, and a speech rate of 1.5 is
        // stored as a float before the screen opens.
        available(Locale.FRANCE);
        prefs("speechRate", 1.5f);
        start(TextToSpeech.SUCCESS);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_SETTINGS);
        ActivityController<ReadAloudSettingsActivity> screen = next(ReadAloudSettingsActivity.class);
        // The system recreates the screen, as on a rotation: the locales are listed once again.
        screen.recreate();
        ReadAloudSettingsActivity settings = screen.get();
        Spinner locales = (Spinner) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_LOCALE);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < locales.getCount(); i++) {
            names.add(locales.getItemAtPosition(i));
        }
        // Position 0 is the placeholder and position 1 is a real locale, so the recreation added
        // no second placeholder.
        assertEquals("Please select", names.get(0));
        assertNotEquals("Please select", names.get(1));
        assertTrue(names.contains(Locale.FRANCE.getDisplayName()));
        assertEquals(Locale.getDefault().getDisplayName(), locales.getSelectedItem());
        assertEquals("1.5", text(settings, R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_SPEECH_RATE));
        // The bars map a value v to progress 10v - 1. A rate of 1.5 is progress 14, and progress 4
        // shows a pitch of 0.5.
        assertEquals(14, ((SeekBar) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_SPEECH_RATE)).getProgress());
        assertEquals("Start reading.", text(settings, R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_START_TEXT));
        Spinner timing = (Spinner) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_TIMINGTOREADALOUD);
        assertEquals("With parsing", timing.getSelectedItem());

        locales.setSelection(names.indexOf(Locale.FRANCE.getDisplayName()));
        ((SeekBar) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_PITCH)).setProgress(4);
        assertEquals("0.5", text(settings, R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_PITCH));
        ((EditText) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_END_TEXT)).setText("Stop.");
        // Timing position 1 is stored as "100" after OK.
        timing.setSelection(1);
        settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_OK).performClick();
        returnResult(screen);
        assertEquals("fr_FR", stored().getString("locale", null));
        assertEquals(0.5f, stored().getFloat("pitch", 0), 0.001);
        assertEquals(1.5f, stored().getFloat("speechRate", 0), 0.001);
        assertEquals("Stop.", stored().getString("endText", null));
        assertEquals("100", stored().getString("timingToReadAloud", null));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        // The pitch of 0.5 reaches the engine as 50 in its parameters. mParams is read by
        // reflection.
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void readAloudSettingsResetAndMissingLocaleHelp() {
        // The stored locale code is not one the engine offers. The dialog shown at start is
        // dismissed first.
        prefs("locale", "xx_YY");
        start(TextToSpeech.SUCCESS);
        latestDialog().dismiss();
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_SETTINGS);
        ActivityController<ReadAloudSettingsActivity> screen = next(ReadAloudSettingsActivity.class);
        ReadAloudSettingsActivity settings = screen.get();
        // The label is the stored code followed directly by the message, with no separator.
        assertEquals("xx_YYThe stored language is not available on this text-to-speech engine.",
                text(settings, R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_LOCALE));
        View help = settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_LOCALE);
        assertEquals(View.VISIBLE, help.getVisibility());
        // The help button starts a VIEW intent for a web page.
        help.performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/tts-languages", page.getDataString());

        ((SeekBar) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_SPEECH_RATE)).setProgress(0);
        ((EditText) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_START_TEXT)).setText("Go.");
        // Reset restores the rate to 1.0, the start text and the default locale, and hides the
        // help button.
        settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_RESET).performClick();
        assertEquals("1.0", text(settings, R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_SPEECH_RATE));
        assertEquals("Start reading.", text(settings, R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_START_TEXT));
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(Locale.getDefault().getDisplayName(), ((Spinner) settings.findViewById(
                R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_LOCALE)).getSelectedItem());
        settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_OK).performClick();
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals("1.0", result.getStringExtra("speechRate"));
        // Timing comes back as "200", the value behind the default "With parsing" label.
        assertEquals("200", result.getStringExtra("timing"));
        screen.pause().stop().destroy();
    }

    @Test
    public void readAloudSettingsTakeLabelsAndDisplayNamesAndMapTheBars() {
        available(Locale.FRANCE);
        start(TextToSpeech.SUCCESS);
        // The screen's static locale lists are copied from TtsManager before the screen is built
        // directly from an intent.
        ReadAloudSettingsActivity.localeNames = jp.gr.java_conf.oneforallallforone.common.tts.TtsManager.localeNames;
        ReadAloudSettingsActivity.localeCodes = jp.gr.java_conf.oneforallallforone.common.tts.TtsManager.localeCodes;
        // The extras carry display labels. The result carries codes: the French display name
        // returns as fr_FR, and "After parsing" returns as "100".
        Intent intent = new Intent(activity, ReadAloudSettingsActivity.class)
                .putExtra("locale", Locale.FRANCE.getDisplayName()).putExtra("speechRate", "0.1")
                .putExtra("pitch", "2.0").putExtra("timing", "After parsing");
        ActivityController<ReadAloudSettingsActivity> screen = Robolectric.buildActivity(ReadAloudSettingsActivity.class, intent).setup();
        ReadAloudSettingsActivity settings = screen.get();
        assertEquals(Locale.FRANCE.getDisplayName(), ((Spinner) settings.findViewById(
                R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_LOCALE)).getSelectedItem());
        assertEquals("After parsing", ((Spinner) settings.findViewById(
                R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_TIMINGTOREADALOUD)).getSelectedItem());
        // A rate of 0.1 maps to progress 0, and a pitch of 2.0 to progress 19, which is the bar's
        // maximum.
        assertEquals(0, ((SeekBar) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_SPEECH_RATE)).getProgress());
        SeekBar pitch = (SeekBar) settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_PITCH);
        assertEquals(19, pitch.getMax());
        assertEquals(19, pitch.getProgress());
        assertEquals(View.GONE, settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_START_TEXT).getVisibility());
        settings.findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_OK).performClick();
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals("fr_FR", result.getStringExtra("locale"));
        assertEquals("0.1", result.getStringExtra("speechRate"));
        assertEquals("2.0", result.getStringExtra("pitch"));
        assertEquals("100", result.getStringExtra("timing"));
        screen.pause().stop().destroy();

        android.app.Application app = RuntimeEnvironment.getApplication();
        // Unknown values in either direction give an empty string. "Ask each time" passed as a
        // value comes back unchanged.
        assertEquals("After parsing", ReadAloudSettingsActivity.getTimingLabel(app, "100"));
        assertEquals("", ReadAloudSettingsActivity.getTimingLabel(app, "999"));
        assertEquals("300", ReadAloudSettingsActivity.getTimingValue(app, "Do not read aloud"));
        assertEquals("", ReadAloudSettingsActivity.getTimingValue(app, "999"));
        assertEquals("Ask each time", ReadAloudSettingsActivity.getTimingLabel(app, "Ask each time"));
        assertEquals("000", stored().getString("timingToReadAloud", null));
    }

    @Test
    public void onlyChangedSettingsAreSaved() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        prefs("startText", "Kept.");
        SettingsValues values = new SettingsValues();
        // true loads the stored settings into values, and false saves. Only fields whose changed
        // flag is set are written, and the flag is cleared. So the new startText, with no flag, is
        // not saved, and endText is never written.
        SettingsSynchronizer.syncSettings(app, true, values);
        values.startText = "Not saved.";
        values.pitch = 0.7f;
        values.pitchChanged = true;
        SettingsSynchronizer.syncSettings(app, false, values);
        assertFalse(values.pitchChanged);
        assertEquals("Kept.", stored().getString("startText", null));
        assertEquals(0.7f, stored().getFloat("pitch", 0), 0.001);
        assertFalse(stored().contains("endText"));
    }

    @Test
    public void inputSettingsShowStoreApplyAndOpenTheLists() {
        // The delete confirmation is switched off beforehand, so its check box starts unchecked.
        // Clear-all keeps its default of checked.
        prefs("deleteConfirmationMessage", "0");
        start(TextToSpeech.SUCCESS);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_INPUT_SETTINGS);
        ActivityController<InputSettingsActivity> screen = next(InputSettingsActivity.class);
        InputSettingsActivity settings = screen.get();
        Spinner orientation = (Spinner) settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_SPINNER_ORIENTATION);
        CheckBox delete = (CheckBox) settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_CHECK_BOX_CONFIRMATION_MESSAGE_DISPLAY_DELETE);
        CheckBox clearAll = (CheckBox) settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_CHECK_BOX_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL);
        CheckBox doubleTap = (CheckBox) settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_CHECK_BOX_START_READING_ALOUD_BY_DOUBLE_TAP);
        assertEquals("Automatic", orientation.getSelectedItem());
        assertFalse(delete.isChecked());
        assertTrue(clearAll.isChecked());
        assertFalse(doubleTap.isChecked());

        // The list buttons start the replacement and special-character screens without a result.
        settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_REPLACEMENT_CHARACTER_LIST).performClick();
        assertEquals(ReplacementCharacterListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_SPECIAL_CHARACTER_LIST).performClick();
        assertEquals(SpecialCharacterListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        orientation.setSelection(1);
        delete.setChecked(true);
        doubleTap.setChecked(true);
        // Reset puts orientation back to Automatic, delete confirmation on and double tap off.
        settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_RESET).performClick();
        assertEquals("Automatic", orientation.getSelectedItem());
        assertTrue(delete.isChecked());
        assertFalse(doubleTap.isChecked());

        orientation.setSelection(2);
        delete.setChecked(false);
        doubleTap.setChecked(true);
        settings.findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_OK).performClick();
        returnResult(screen);
        // Spinner position 2 is stored as SCREEN_ORIENTATION_LANDSCAPE and applied to the main
        // screen at once. The check boxes are stored as "0" or "1".
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, stored().getInt("orientation", -5));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("0", stored().getString("deleteConfirmationMessage", null));
        assertEquals("1", stored().getString("clearAllConfirmationMessage", null));
        assertEquals("1", stored().getString("startByDoubleTap", null));
    }

    @Test
    public void inputSettingsMapOrientationValuesToTheirEntries() {
        // Each pair is an orientation extra and the spinner position it must select. An unknown
        // value such as 7 falls back to position 0, Automatic.
        int[][] shownAt = {
            {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 1},
            {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 2},
            {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, 0},
            {7, 0},
        };
        for (int[] pair : shownAt) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputSettingsActivity.class)
                    .putExtra("Orientation", pair[0]);
            ActivityController<InputSettingsActivity> screen = Robolectric.buildActivity(InputSettingsActivity.class, intent).setup();
            Spinner orientation = (Spinner) screen.get().findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_SPINNER_ORIENTATION);
            assertEquals(pair[1], orientation.getSelectedItemPosition());
            // Built directly, the screen hides the delete-confirmation row and returns no
            // confirmation extra.
            assertEquals(View.GONE, screen.get().findViewById(
                    R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_DELETE).getVisibility());
            screen.get().findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_OK).performClick();
            Intent result = shadowOf(screen.get()).getResultIntent();
            // Position 0 returns -1 rather than the value passed in, so both UNSPECIFIED and 7
            // give -1.
            assertEquals(pair[1] == 0 ? -1 : pair[0], result.getIntExtra("Orientation", -9));
            assertNull(result.getStringExtra("ConfirmationMessageDisplayDelete"));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void replacementListEditsItsEntriesAndTheSpeakerUsesThem() {
        start(TextToSpeech.SUCCESS);
        // The replacement screen is built directly while the main screen runs, so the later read
        // uses the saved entries.
        ActivityController<ReplacementCharacterListActivity> screen =
                Robolectric.buildActivity(ReplacementCharacterListActivity.class).setup();
        ReplacementCharacterListActivity list = screen.get();
        SortableListView rows = (SortableListView) list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_LIST_VIEW);
        list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_ADD).performClick();
        entry(ShadowDialog.getLatestDialog(), "cat", "dog");
        // Robolectric's clock is advanced between adds, and the list then shows the entries in the
        // order they were added.
        SystemClock.sleep(2);
        list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_ADD).performClick();
        entry(ShadowDialog.getLatestDialog(), "mice", "rats");
        SystemClock.sleep(2);
        list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_ADD).performClick();
        entry(ShadowDialog.getLatestDialog(), "wrong", "x");
        assertEquals(Arrays.asList("cat", "mice", "wrong"), targets(rows));
        assertEquals("3", text(list, R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_NUM));

        // Lifting on the starting row opens that row's edit dialog. cat becomes cats with
        // replacement dogs.
        drag(rows, 0, 0, 10);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("cat", ((EditText) edit.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_DIALOG_EDIT_TEXT_TARGET)).getText().toString());
        entry(edit, "cats", "dogs");
        // Dragging from row 0 to row 1 swaps the first two entries.
        drag(rows, 0, 1, 10);
        assertEquals(Arrays.asList("mice", "cats", "wrong"), targets(rows));
        // Lifting past the right edge asks for a delete confirmation, since that preference was
        // not switched off here.
        drag(rows, 2, 2, rows.getWidth() + 20);
        AlertDialog confirm = latestDialog();
        assertEquals("Delete this entry?", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("mice", "cats"), targets(rows));

        list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_MAX_NUM).performClick();
        AlertDialog max = latestDialog();
        ((EditText) shadowOf(max).getView()).setText("2");
        // With two entries and a maximum of 2, adding is refused. The neutral button resets the
        // maximum to 20.
        press(max, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, stored().getInt("replacementCharacterMaxNum", 0));
        list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_ADD).performClick();
        assertEquals("The maximum number of entries has been reached.", message(latestDialog()));
        list.findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_MAX_NUM).performClick();
        press(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("20", text(list, R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_MAX_NUM));
        screen.pause().stop().destroy();

        // The read applies both remaining replacements, cats to dogs and mice to rats.
        read("I like cats and mice.");
        assertEquals("I like dogs and rats.", spoken().get(1));

        // A freshly built list screen clears every entry after confirmation, and its count label
        // shows 0.
        screen = Robolectric.buildActivity(ReplacementCharacterListActivity.class).setup();
        screen.get().findViewById(R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_BUTTON_CLEAR_ALL).performClick();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", text(screen.get(), R.id.ReadAloud_REPLACEMENT_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_NUM));
        screen.pause().stop().destroy();
    }

    @Test
    public void currentTimeMarkerIsStoredResetAndSpoken() {
        start(TextToSpeech.SUCCESS);
        ActivityController<SpecialCharacterListActivity> screen =
                Robolectric.buildActivity(SpecialCharacterListActivity.class).setup();
        SpecialCharacterListActivity marker = screen.get();
        CheckBox on = (CheckBox) marker.findViewById(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_CHECK_BOX_CURRENT_TIME);
        EditText token = (EditText) marker.findViewById(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_EDIT_TEXT_CURRENT_TIME);
        Spinner format = (Spinner) marker.findViewById(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_SPINNER_CURRENT_TIME);
        // Defaults are unchecked, the &CurrentTime; token and the 12-hour format. Reset returns to
        // all three.
        assertFalse(on.isChecked());
        assertEquals("&CurrentTime;", token.getText().toString());
        assertEquals("12-hour", format.getSelectedItem());
        on.setChecked(true);
        token.setText("@now");
        format.setSelection(1);
        marker.findViewById(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_BUTTON_RESET).performClick();
        assertFalse(on.isChecked());
        assertEquals("&CurrentTime;", token.getText().toString());
        assertEquals(0, format.getSelectedItemPosition());

        on.setChecked(true);
        // An empty token is saved as the default token. Spinner position 1 is stored as "2".
        token.setText("");
        format.setSelection(1);
        marker.findViewById(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_BUTTON_OK).performClick();
        assertTrue(marker.isFinishing());
        assertEquals("1", stored().getString("currentTimeCheckBox", null));
        assertEquals("&CurrentTime;", stored().getString("currentTimeText", null));
        assertEquals("2", stored().getString("currentTimeSpinner", null));
        screen.pause().stop().destroy();

        // The token is replaced by a two-digit hour of day and minute, with a space on each side.
        // Times taken before and after the read let either minute match if the clock ticks during
        // the read.
        Calendar before = Calendar.getInstance();
        read("It is &CurrentTime;.");
        Calendar after = Calendar.getInstance();
        String spokenTime = spoken().get(1);
        assertTrue(spokenTime, spokenTime.equals(String.format("It is  %02d:%02d .",
                before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE)))
                || spokenTime.equals(String.format("It is  %02d:%02d .",
                after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE))));
    }

    @Test
    public void appInfoButtonsOpenTheirPages() {
        start(TextToSpeech.SUCCESS);
        click(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_INQUIRY);
        ActivityController<InquiryActivity> screen = next(activity, InquiryActivity.class);
        InquiryActivity info = screen.get();
        // Buttons and page names pair by index. Each click must start a VIEW intent for a page
        // ending in the matching name.
        int[] buttons = {
            R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_THIS_APP,
            R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_CONTACT,
            R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_APPS,
            R.id.ReadAloud_INQUIRY_ACTIVITY_IMAGEBUTTON_VIDEO_MANUAL,
            R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_TTS_ENGINE,
        };
        String[] pages = {"this-app", "contact", "apps", "manual-video", "tts-engine"};
        for (int i = 0; i < buttons.length; i++) {
            info.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://example.com/" + pages[i], page.getDataString());
        }
        screen.pause().stop().destroy();
    }
}
