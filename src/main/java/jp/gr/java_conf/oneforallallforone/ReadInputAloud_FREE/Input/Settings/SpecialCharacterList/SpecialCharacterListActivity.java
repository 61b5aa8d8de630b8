/*
 * Edits one stored settings group, the current-time entry, which is made of a checkbox, a text
 * field and a choice between two time formats. onCreate binds the views through the find helpers,
 * loads the stored settings with SettingsSynchronizer and copies them into the widgets. onClick
 * handles both buttons: OK reads the widgets back, turns them into stored strings, writes them and
 * closes the screen, while Reset only puts the widgets back to their defaults. A spinner position
 * and its stored format string are linked by array index, mapped one way by findValueIndex and
 * back by getTimeFormatValue. onDestroy drops the view references and click listeners.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.SpecialCharacterList;

import static jp.gr.java_conf.oneforallallforone.common.AppUtil.logDebug;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

public class SpecialCharacterListActivity extends Activity implements View.OnClickListener {

    /**
     * Label resources for the spinner rows, read by the same index as timeFormatValues, so entry i
     * must describe the format stored as timeFormatValues[i].
     */
    private static int[] timeFormatLabelIds = {
        R.string.Readaloud_CURRENT_TIME_12_HOUR,
        R.string.Readaloud_CURRENT_TIME_24_HOUR
    };
    /**
     * Stored string for each spinner position: position 0 saves "1" and position 1 saves "2".
     */
    private static String[] timeFormatValues = {
        "1", "2"
    };

    private TextView titleBar = null;
    private TextView descriptionView = null;
    /**
     * Shown disabled and unchecked; the OK handler never reads it when saving.
     */
    private CheckBox modeCheckBox = null;
    private TextView specialCharacterLabel = null;
    private TextView contentsView = null;

    private CheckBox currentTimeCheckBox = null;
    private EditText currentTimeText = null;
    private Spinner currentTimeSpinner = null;

    private Button okButton = null;
    private Button resetButton = null;

    /**
     * Finds the spinner position of a stored format string by linear search and falls back to 0
     * for null or unknown input, so the spinner always gets a valid index. For example, "2" gives
     * 1, while null or "3" gives 0.
     */
    private int findValueIndex(String timeFormatValue) {
        logDebug("TRACE: Entry");
        int index = -1;

        if (timeFormatValue != null) {
            for (int i = 0; i < timeFormatValues.length; i++) {
                if (timeFormatValue.equals(timeFormatValues[i])) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            index = 0;
        }

        logDebug("TRACE: Exit");
        return index;
    }

    /**
     * Detaches the click listener and always returns null, so assigning the result back clears the
     * caller's field; a null button passes straight through.
     */
    private Button releaseButton(Button button) {
        logDebug("TRACE: Entry");

        if (button != null) {
            button.setOnClickListener(null);
            button = null;
        }

        logDebug("TRACE: Exit");
        return button;
    }

    /**
     * The id must name a checkbox in the current content view, because the result of findViewById
     * is used without a null check; the listener is attached only when one is given.
     */
    private CheckBox findCheckBox(int id, boolean checked, View.OnClickListener listener){
        logDebug("TRACE: Entry");
        CheckBox ret = null;

        ret = (CheckBox)findViewById(id);
        ret.setChecked(checked);
        if (listener != null) {
            ret.setOnClickListener(listener);
        }

        logDebug("TRACE: Exit");
        return ret;
    }

    private CheckBox releaseCheckBox(CheckBox checkBox) {
        logDebug("TRACE: Entry");

        if (checkBox != null) {
            checkBox.setOnClickListener(null);
            checkBox = null;
        }

        logDebug("TRACE: Exit");
        return checkBox;
    }

    /**
     * Always returns null; unlike the button and checkbox helpers it has no listener to detach.
     */
    private EditText releaseEditText(EditText editText) {
        logDebug("TRACE: Entry");

        if (editText != null) {
            editText = null;
        }

        logDebug("TRACE: Exit");
        return editText;
    }

    private Spinner releaseSpinner(Spinner spinner) {
        logDebug("TRACE: Entry");

        if (spinner != null) {
            spinner = null;
        }

        logDebug("TRACE: Exit");
        return spinner;
    }

    private TextView findTextView(int id) {
        logDebug("TRACE: Entry");
        TextView textView = null;

        textView = (TextView)findViewById(id);

        logDebug("TRACE: Exit");
        return textView;
    }

    private TextView releaseTextView(TextView textView) {
        logDebug("TRACE: Entry");

        if (textView != null) {
            textView = null;
        }

        logDebug("TRACE: Exit");
        return textView;
    }

    /**
     * Makes the field focusable by both keyboard and touch so the user can edit the text that is
     * saved.
     */
    private EditText findEditText(int id) {
        logDebug("TRACE: Entry");
        EditText editText = null;

        editText = (EditText)findViewById(id);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        logDebug("TRACE: Exit");
        return editText;
    }

    /**
     * Registers this activity as the click listener, so every button bound here reaches onClick,
     * which tells them apart by view id.
     */
    private Button findButton(int id) {
        logDebug("TRACE: Entry");
        Button button = null;

        button = (Button)findViewById(id);
        button.setOnClickListener(this);

        logDebug("TRACE: Exit");
        return button;
    }

    /**
     * Fills the spinner with localized labels in the order of timeFormatLabelIds, so a row
     * position is the same index that findValueIndex and getTimeFormatValue use.
     */
    private Spinner setupTimeFormatSpinner(int id) {
        logDebug("TRACE: Entry");
        Spinner spinner = (Spinner)findViewById(id);

        // Only two labels are built here, so timeFormatLabelIds may hold at most two ids; with
        // more, the copy loop below reads past the end of this array.
        String[] timeFormatLabels = {
                getString(timeFormatLabelIds[0]),
                getString(timeFormatLabelIds[1])
            };

        String[] timeFormats = new String[timeFormatLabelIds.length];
        for (int i = 0; i < timeFormatLabelIds.length; i++) {
            timeFormats[i] = timeFormatLabels[i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeFormats);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setPrompt(getResources().getString(R.string.Readaloud_CURRENT_TIME));

        // The listener does not save anything; the chosen position is read only when OK is
        // pressed.
        spinner.setOnItemSelectedListener(new SpecialCharacterSpinnerListener(this));

        logDebug("TRACE: Exit");
        return spinner;
    }

    /**
     * Turns a spinner position back into its stored string. The position must be 0 or 1, and
     * onCreate always sets a selection from findValueIndex.
     */
    private String getTimeFormatValue(int position) {
        logDebug("TRACE: Entry");
        String timeFormatValue;
        timeFormatValue = timeFormatValues[position];

        logDebug("TRACE: Exit");
        return timeFormatValue;
    }

    @Override
    public void onClick(View v) {
        logDebug("TRACE: Entry");

        switch (v.getId()) {
            case R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_BUTTON_OK: {
                SettingsValues settingsValue;
                settingsValue = new SettingsValues();
                String	checked;

                // Current Time.________________________________________________
                checked = (currentTimeCheckBox.isChecked())? "1" : "0";
                settingsValue.currentTimeCheckBox = checked;

                String currentTime;
                currentTime = currentTimeText.getText().toString();
                // An empty field is replaced by the "&CurrentTime;" token, the same text Reset
                // puts in, so the stored text is never empty.
                if (currentTime.equals("")) {
                    currentTime = "&CurrentTime;";
                }

                settingsValue.currentTimeText = currentTime;

                String currentTimeFormat;
                currentTimeFormat = getTimeFormatValue(currentTimeSpinner.getSelectedItemPosition());
                settingsValue.currentTimeSpinner = currentTimeFormat;

                // Marks the current-time group as changed before the call with false that writes
                // it; the skip listeners write their settings the same way.
                settingsValue.currentTimeChanged = true;

                SettingsSynchronizer.syncSettings(this.getApplication(), false, settingsValue);
                // finish runs only after the values have been passed to SettingsSynchronizer.
                finish();
                break;
            }
            // Reset changes only the widgets, and nothing is stored until OK is pressed.
            // findValueIndex("1") returns 0, the first row.
            case R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_BUTTON_RESET: {
                // Current Time.________________________________________________
                currentTimeCheckBox.setChecked(false);

                currentTimeText.setText("&CurrentTime;");

                currentTimeSpinner.setSelection(findValueIndex("1"));
                break;
            }
        }
        logDebug("TRACE: Exit");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logDebug("TRACE: Entry");
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SettingsValues settingsValue;

        setContentView(R.layout.readaloud_specialcharacterlistactivity);
        titleBar = findTextView(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_TITLE_BAR);
        descriptionView = findTextView(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_DESCTIPTION);
        modeCheckBox = findCheckBox(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_CHECK_BOX, false, null);
        modeCheckBox.setEnabled(false);
        modeCheckBox.setBackgroundColor(Color.argb(255, 0xff, 0xaa, 0xaa));
        specialCharacterLabel = findTextView(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_SPECIAL_CHARACTER);
        contentsView = findTextView(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_TEXT_VIEW_CONTENTS);

        // Current Time.________________________________________________
        currentTimeCheckBox = findCheckBox(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_CHECK_BOX_CURRENT_TIME, false, null);
        currentTimeCheckBox.setBackgroundColor(Color.argb(255, 0x44, 0, 0));
        currentTimeText = findEditText(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_EDIT_TEXT_CURRENT_TIME);
        currentTimeSpinner = setupTimeFormatSpinner(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_SPINNER_CURRENT_TIME);

        okButton = findButton(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_BUTTON_OK);
        resetButton = findButton(R.id.ReadAloud_SPECIAL_CHARACTER_LIST_ACTIVITY_BUTTON_RESET);

        // Moving focus to the title bar, together with the always-hidden soft input mode below,
        // keeps the keyboard closed for the edit text when the screen opens.
        titleBar.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        settingsValue = new SettingsValues();
        // Called with true before any field of settingsValue is read below; the widgets are
        // already bound, so they can be filled straight away.
        SettingsSynchronizer.syncSettings(this.getApplication(), true, settingsValue);

        this.setRequestedOrientation(settingsValue.orientation);

        // Current Time.________________________________________________
        currentTimeCheckBox.setChecked(settingsValue.currentTimeCheckBox.equals("1"));

        currentTimeText.setText(settingsValue.currentTimeText);

        // A stored format that matches neither "1" nor "2" selects the first row, so null gives
        // position 0.
        currentTimeSpinner.setSelection(findValueIndex(settingsValue.currentTimeSpinner));
        logDebug("TRACE: Exit");
    }

    @Override
    protected void onDestroy() {
        logDebug("TRACE: Entry");
        super.onDestroy();

        // Runs after super.onDestroy. Each release call returns null and clears its field, and the
        // checkbox and button calls also detach their click listeners.
        titleBar = releaseTextView(titleBar);
        descriptionView = releaseTextView(descriptionView);
        modeCheckBox = releaseCheckBox(modeCheckBox);
        specialCharacterLabel = releaseTextView(specialCharacterLabel);
        contentsView = releaseTextView(contentsView);

        currentTimeCheckBox = releaseCheckBox(currentTimeCheckBox);
        currentTimeText = releaseEditText(currentTimeText);
        currentTimeSpinner = releaseSpinner(currentTimeSpinner);

        okButton = releaseButton(okButton);
        resetButton = releaseButton(resetButton);

        logDebug("TRACE: Exit");
    }

    @Override
    protected void onPause() {
        logDebug("TRACE: Entry");
        super.onPause();
        logDebug("TRACE: Exit");
    }

    @Override
    protected void onResume() {
        logDebug("TRACE: Entry");
        super.onResume();
        logDebug("TRACE: Exit");
    }

    @Override
    protected void onStart() {
        logDebug("TRACE: Entry");
        super.onStart();

        // Paired with activityStop in onStop, so analytics sees both when this screen starts and
        // when it stops.
        EasyTracker.getInstance(this).activityStart(this);
        logDebug("TRACE: Exit");
    }

    @Override
    protected void onStop() {
        logDebug("TRACE: Entry");
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
        logDebug("TRACE: Exit");
    }
}
