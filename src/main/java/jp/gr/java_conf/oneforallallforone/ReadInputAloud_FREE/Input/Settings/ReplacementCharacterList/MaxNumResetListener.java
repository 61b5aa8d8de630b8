/*
 * Restores the replacement list's maximum entry count to its default when the dialog's reset
 * button is pressed. It writes the value to the shared settings and updates both the dialog field
 * and the activity's max label.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class MaxNumResetListener implements DialogInterface.OnClickListener{

    private final EditText text;
    final ReplacementCharacterListActivity activity;

    MaxNumResetListener(final ReplacementCharacterListActivity act, final EditText editText) {
        super();
        activity = act;
        text = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored value, the dialog field and the display all show the same default, 20.
        SettingsValues values = new SettingsValues();
        // The changed flag is set along with the value, the same pair that MaxNumSaveListener
        // writes.
        values.replacementCharacterMaxNumChanged = true;
        values.replacementCharacterMaxNum = 20;
        text.setText(String.valueOf(values.replacementCharacterMaxNum));
        SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);
        // The label copies the dialog field, which was just set, so both show the same text.
        activity.maxNumText.setText(text.getText());
    }
}
