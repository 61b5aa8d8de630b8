/*
 * Shows the input settings screen and returns the user's choices to the activity that started it.
 * The starting intent's extras decide which rows appear: an orientation of
 * SCREEN_ORIENTATION_USER, a null or empty flag string, or a null list extra each hide the
 * matching control, and a section with nothing left loses its header. OK packs the visible
 * controls back into a result Bundle under the same keys, with null for hidden flag rows, and then
 * finishes. Reset restores defaults on visible controls only. The two list buttons open their own
 * activities, and the window's own orientation comes from the stored settings.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList.ReplacementCharacterListActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.SpecialCharacterList.SpecialCharacterListActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;

public class InputSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Parallel arrays: index i of the labels matches index i of the values and spinner position i,
     * so their order must stay aligned.
     */
    private static int[]   orientationLabels = {R.string.Readaloud_ORIENTATION_UNSPECIFIED, R.string.Readaloud_ORIENTATION_PORTRAIT, R.string.Readaloud_ORIENTATION_LANDSCAPE};
    private static int[]   orientationValues = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};

    /**
     * View references found in onCreate and set back to null in onDestroy.
     */
    private TextView titleBar = null;
    private TextView orientationLabel = null;
    private Spinner orientationSpinner = null;
    private TextView confirmationMessageLabel = null;
    private CheckBox deleteConfirmCheck = null;
    private TextView deleteConfirmLabel = null;
    private CheckBox clearAllConfirmCheck = null;
    private TextView clearAllConfirmLabel = null;
    private TextView otherLabel = null;
    private Button replacementListButton = null;
    private Button specialListButton = null;
    private CheckBox doubleTapCheck = null;
    private TextView doubleTapLabel = null;
    private Button okButton = null;
    private Button resetButton = null;

    /**
     * Detaches this activity as click listener and returns null for the caller to store in its
     * field; a null button is returned as is.
     */
    private Button releaseButton(Button button) {
        AppUtil.logDebug("TRACE: Entry");

        if (button != null) {
            button.setOnClickListener(null);
            button = null;
        }

        AppUtil.logDebug("TRACE: Exit");

        return button;
    }

    /**
     * Looks up the check box, sets its initial state and attaches the listener only when one is
     * given. Every call here passes null, so the check boxes are read on OK rather than handled on
     * click.
     */
    private CheckBox findCheckBox(int id, boolean checked, View.OnClickListener listener) {
        AppUtil.logDebug("TRACE: Entry");

        // The cast assumes the id names a CheckBox in readaloud_inputsettingsactivity.
        CheckBox checkBox = (CheckBox)findViewById(id);
        checkBox.setChecked(checked);
        if (listener != null) {
            checkBox.setOnClickListener(listener);
        }

        AppUtil.logDebug("TRACE: Exit");

        return checkBox;
    }

    /**
     * Detaches any click listener and returns null for the caller's field.
     */
    private CheckBox releaseCheckBox(CheckBox checkBox) {
        AppUtil.logDebug("TRACE: Entry");

        if (checkBox != null) {
            checkBox.setOnClickListener(null);
            checkBox = null;
        }

        AppUtil.logDebug("TRACE: Exit");

        return checkBox;
    }

    /**
     * Returns null so the caller clears its field.
     */
    private Spinner releaseSpinner(Spinner spinner) {
        AppUtil.logDebug("TRACE: Entry");

        if (spinner != null) {
            spinner = null;
        }

        AppUtil.logDebug("TRACE: Exit");

        return spinner;
    }

    private TextView findTextView(int id) {
        AppUtil.logDebug("TRACE: Entry");

        TextView textView = (TextView)findViewById(id);

        AppUtil.logDebug("TRACE: Exit");

        return textView;
    }

    /**
     * Returns null so the caller clears its field; text views get no listener in this class.
     */
    private TextView releaseTextView(TextView textView) {
        AppUtil.logDebug("TRACE: Entry");

        if (textView != null) {
            textView = null;
        }

        AppUtil.logDebug("TRACE: Exit");

        return textView;
    }

    /**
     * Registers this activity as the listener, so clicks arrive in onClick and are told apart by
     * view id.
     */
    private Button findButton(int id) {
        AppUtil.logDebug("TRACE: Entry");

        Button button = (Button)findViewById(id);
        button.setOnClickListener(this);

        AppUtil.logDebug("TRACE: Exit");

        return button;
    }

    /**
     * Fills the spinner from orientationLabels in array order, so a position can be turned back
     * into a value with orientationValueAt.
     */
    private Spinner setupOrientationSpinner(int id) {
        AppUtil.logDebug("TRACE: Entry");

        Spinner spinner = (Spinner)findViewById(id);

        // items holds exactly the first three labels, and the loop copies orientationLabels.length
        // of them, so the arrays must have three entries.
        String[] items = new String[] { getString(orientationLabels[0]), getString(orientationLabels[1]), getString(orientationLabels[2]) };
        String[] copiedItems = new String[orientationLabels.length];
        for (int i = 0; i < orientationLabels.length; i++) {
            copiedItems[i] = items[i];
        }

        // The platform's simple_spinner_item layout shows the closed spinner, and
        // simple_spinner_dropdown_item shows the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, copiedItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The prompt titles the list when the spinner opens as a dialog.
        spinner.setPrompt(this.getResources().getString(R.string.Readaloud_ORIENTATION));

        // The listener only absorbs the spinner's first selection event; the chosen item is read
        // on OK.
        spinner.setOnItemSelectedListener(new OrientationSpinnerListener(this));

        AppUtil.logDebug("TRACE: Exit");

        return spinner;
    }

    /**
     * Linear search for value among orientationValues; a value not found falls back to index 0,
     * the unspecified entry. For example, SCREEN_ORIENTATION_LANDSCAPE gives 2 and
     * SCREEN_ORIENTATION_USER gives 0.
     */
    private int orientationIndexOf(int value) {
        AppUtil.logDebug("TRACE: Entry");

        int index = -1;
        for (int k = 0; k < orientationValues.length; k++) {
            if (value == orientationValues[k]) {
                index = k;
                break;
            }
        }

        AppUtil.logDebug("TRACE: Exit");

        return index != -1 ? index : 0;
    }

    /**
     * Position must lie in 0 to 2; it comes from the spinner, whose items match orientationValues
     * one to one.
     */
    private int orientationValueAt(int position) {
        AppUtil.logDebug("TRACE: Entry");

        int value = orientationValues[position];

        AppUtil.logDebug("TRACE: Exit");

        return value;
    }

    @Override
    public void onClick(View v) {
        AppUtil.logDebug("TRACE: Entry");

        // Dispatches on the id of the clicked view; all four buttons are wired through findButton.
        switch(v.getId()) {
            case R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_OK:
                // A hidden spinner returns SCREEN_ORIENTATION_USER, the same value that hid it, so
                // reopening with this result keeps it hidden.
                int orientation = orientationSpinner.getVisibility() == View.VISIBLE ? orientationValueAt(orientationSpinner.getSelectedItemPosition()) : ActivityInfo.SCREEN_ORIENTATION_USER;
                // Each flag row is sent only when visible: "1" for checked, "0" for unchecked, and
                // null when hidden, mirroring how onCreate hid it.
                LinearLayout confirmationMessageDisplayDeleteLinearLayout = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_DELETE);
                String confirmationMessageDisplayDelete = null;
                if (confirmationMessageDisplayDeleteLinearLayout.getVisibility() == View.VISIBLE) {
                    confirmationMessageDisplayDelete = deleteConfirmCheck.isChecked() ? "1" : "0";
                }
                LinearLayout confirmationMessageDisplayClearAllLinearLayout = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL);
                String confirmationMessageDisplayClearAll = null;
                if (confirmationMessageDisplayClearAllLinearLayout.getVisibility() == View.VISIBLE) {
                    confirmationMessageDisplayClearAll = clearAllConfirmCheck.isChecked() ? "1" : "0";
                }
                LinearLayout startReadingAloudByDoubleTapLinearLayout = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_START_READING_ALOUD_BY_DOUBLE_TAP);
                String startReadingAloudByDoubleTap = null;
                if (startReadingAloudByDoubleTapLinearLayout.getVisibility() == View.VISIBLE) {
                    startReadingAloudByDoubleTap = doubleTapCheck.isChecked() ? "1" : "0";
                }

                // Keys match those read in onCreate; the list extras are not sent back.
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("Orientation", orientation);
                bundle.putString("ConfirmationMessageDisplayDelete", confirmationMessageDisplayDelete);
                bundle.putString("ConfirmationMessageDisplayClearAll", confirmationMessageDisplayClearAll);
                bundle.putString("StartReadingAloudByDoubleTap", startReadingAloudByDoubleTap);
                in.putExtras(bundle);
                // RESULT_OK with these extras reaches the starting activity's onActivityResult
                // after finish.
                setResult(RESULT_OK, in);
                finish();
                break;

            case R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_REPLACEMENT_CHARACTER_LIST:
                // Opens the list editor as a separate activity; no result is awaited.
                startActivity(new Intent(this, ReplacementCharacterListActivity.class));
                break;

            case R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_SPECIAL_CHARACTER_LIST:
                startActivity(new Intent(this, SpecialCharacterListActivity.class));
                break;

            // Restores defaults on visible controls only: unspecified orientation, both
            // confirmations on, double tap off. Nothing is returned until OK is pressed.
            case R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_RESET:
                if (orientationSpinner.getVisibility() == View.VISIBLE) { // Activity which has Orientation setting.
                    // orientationIndexOf maps UNSPECIFIED to position 0.
                    orientationSpinner.setSelection(orientationIndexOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
                }
                LinearLayout deleteConfirmRow = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_DELETE);
                if (deleteConfirmRow.getVisibility() == View.VISIBLE) {
                    deleteConfirmCheck.setChecked(true);
                }
                LinearLayout clearAllConfirmRow = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL);
                if (clearAllConfirmRow.getVisibility() == View.VISIBLE) {
                    clearAllConfirmCheck.setChecked(true);
                }
                LinearLayout doubleTapRow = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_START_READING_ALOUD_BY_DOUBLE_TAP);
                if (doubleTapRow.getVisibility() == View.VISIBLE) {
                    doubleTapCheck.setChecked(false);
                }
                break;
        }

        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtil.logDebug("TRACE: Entry");

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.readaloud_inputsettingsactivity);

        // Findouts and setups views.
        titleBar = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_TITLE_BAR);
        orientationLabel = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_ORIENTATION_LABEL);
        orientationSpinner = setupOrientationSpinner(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_SPINNER_ORIENTATION);
        confirmationMessageLabel = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_CONFIRMATION_MESSAGE_DISPLAY);
        deleteConfirmCheck = findCheckBox(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_CHECK_BOX_CONFIRMATION_MESSAGE_DISPLAY_DELETE, false, null);
        deleteConfirmLabel = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_CONFIRMATION_MESSAGE_DISPLAY_DELETE);
        clearAllConfirmCheck = findCheckBox(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_CHECK_BOX_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL, false, null);
        clearAllConfirmLabel = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL);
        otherLabel = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_OTHER_LABEL);
        replacementListButton = findButton(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_REPLACEMENT_CHARACTER_LIST);
        specialListButton = findButton(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_SPECIAL_CHARACTER_LIST);
        doubleTapCheck = findCheckBox(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_CHECK_BOX_START_READING_ALOUD_BY_DOUBLE_TAP, false, null);
        doubleTapLabel = findTextView(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_TEXT_VIEW_START_READING_ALOUD_BY_DOUBLE_TAP);
        okButton = findButton(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_OK);
        resetButton = findButton(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_BUTTON_RESET);

        // Focusing the title bar keeps focus off the inputs, and the soft keyboard is kept hidden.
        titleBar.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SettingsValues values = new SettingsValues();
        // Read settings.
        SettingsSynchronizer.syncSettings(getApplication(), true, values);
        // The stored orientation setting is applied to this window, separately from the
        // Orientation extra shown in the spinner.
        setRequestedOrientation(values.orientation);

        // Extras come from the intent that started this screen and decide which settings rows it
        // shows.
        Bundle extras = getIntent().getExtras();
        // Without extras, every control stays visible, with unchecked boxes and spinner position 0
        // from setup.
        if (extras != null) {
            // An orientation of SCREEN_ORIENTATION_USER hides the orientation setting.
            int orientation = extras.getInt("Orientation");
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
                orientationLabel.setVisibility(View.GONE);
                orientationSpinner.setVisibility(View.GONE);
            } else {
                // Unknown values select position 0 through the fallback in orientationIndexOf.
                orientationSpinner.setSelection(orientationIndexOf(orientation));
            }

            String confirmationMessageDisplayDelete = extras.getString("ConfirmationMessageDisplayDelete");
            LinearLayout confirmationMessageDisplayDeleteLinearLayout = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_DELETE);
            // A null or empty string hides the row; "1" checks the box, and any other text leaves
            // it unchecked.
            if (confirmationMessageDisplayDelete != null && !confirmationMessageDisplayDelete.equals("")) {
                deleteConfirmCheck.setChecked(confirmationMessageDisplayDelete.equals("1"));
            } else {
                confirmationMessageDisplayDeleteLinearLayout.setVisibility(View.GONE);
            }

            String confirmationMessageDisplayClearAll = extras.getString("ConfirmationMessageDisplayClearAll");
            LinearLayout confirmationMessageDisplayClearAllLinearLayout = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL);
            if (confirmationMessageDisplayClearAll != null && !confirmationMessageDisplayClearAll.equals("")) {
                clearAllConfirmCheck.setChecked(confirmationMessageDisplayClearAll.equals("1"));
            } else {
                confirmationMessageDisplayClearAllLinearLayout.setVisibility(View.GONE);
            }

            // The confirmation header goes away once both of its rows are hidden.
            if (confirmationMessageDisplayDeleteLinearLayout.getVisibility() == View.GONE && confirmationMessageDisplayClearAllLinearLayout.getVisibility() == View.GONE) {
                confirmationMessageLabel.setVisibility(View.GONE);
            }

            // The list extras are only tested for null; their contents are not read.
            String replacementCharacterList = extras.getString("ReplacementCharacterList");
            String specialCharacterList = extras.getString("SpecialCharacterList");
            String startReadingAloudByDoubleTap = extras.getString("StartReadingAloudByDoubleTap");

            // Control visibility of views.
            if (replacementCharacterList == null) {
                replacementListButton.setVisibility(View.GONE);
            }
            if (specialCharacterList == null) {
                specialListButton.setVisibility(View.GONE);
            }
            LinearLayout startReadingAloudByDoubleTapLinearLayout = (LinearLayout) findViewById(R.id.ReadAloud_INPUT_SETTINGS_ACTIVITY_LINEAR_LAYOUT_START_READING_ALOUD_BY_DOUBLE_TAP);
            // Same rule as the confirmation rows: a null or empty string hides the double-tap row.
            if (startReadingAloudByDoubleTap != null && !startReadingAloudByDoubleTap.equals("")) {
                doubleTapCheck.setChecked(startReadingAloudByDoubleTap.equals("1"));
            } else {
                startReadingAloudByDoubleTapLinearLayout.setVisibility(View.GONE);
            }

            // The Other header is hidden only when both list buttons and the double-tap row are
            // hidden.
            if (replacementListButton.getVisibility() == View.GONE && specialListButton.getVisibility() == View.GONE && startReadingAloudByDoubleTapLinearLayout.getVisibility() == View.GONE) {
                otherLabel.setVisibility(View.GONE);
            }
        }

        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onDestroy() {
        AppUtil.logDebug("TRACE: Entry");

        super.onDestroy();

        // Runs after super.onDestroy. Each release returns null, so every view field ends up null
        // and the buttons lose their listener.
        titleBar = releaseTextView(titleBar);
        orientationLabel = releaseTextView(orientationLabel);
        orientationSpinner = releaseSpinner(orientationSpinner);
        confirmationMessageLabel = releaseTextView(confirmationMessageLabel);
        deleteConfirmCheck = releaseCheckBox(deleteConfirmCheck);
        deleteConfirmLabel = releaseTextView(deleteConfirmLabel);
        clearAllConfirmCheck = releaseCheckBox(clearAllConfirmCheck);
        clearAllConfirmLabel = releaseTextView(clearAllConfirmLabel);
        otherLabel = releaseTextView(otherLabel);
        replacementListButton = releaseButton(replacementListButton);
        specialListButton = releaseButton(specialListButton);
        doubleTapCheck = releaseCheckBox(doubleTapCheck);
        doubleTapLabel = releaseTextView(doubleTapLabel);
        okButton = releaseButton(okButton);
        resetButton = releaseButton(resetButton);

        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onPause() {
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

        // Reports this screen's start to EasyTracker; onStop makes the matching activityStop call.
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
}
