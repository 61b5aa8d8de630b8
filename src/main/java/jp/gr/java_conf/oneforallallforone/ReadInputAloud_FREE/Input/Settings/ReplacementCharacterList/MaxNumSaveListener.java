/*
 * Stores the number typed into the maximum-count dialog as the replacement list's new limit and
 * shows it on the activity's max label. An empty field counts as 0. Only values above 0 are saved;
 * any other value leaves the settings and the label as they were.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class MaxNumSaveListener implements DialogInterface.OnClickListener{

    private final EditText text;
    final ReplacementCharacterListActivity activity;

    MaxNumSaveListener(final ReplacementCharacterListActivity act, final EditText editText) {
        super();
        activity = act;
        text = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int max = 0;
        String numString = text.getText().toString();
        if (!numString.equals("")){
            // The activity gives this field number input and a 9-character limit, so the typed
            // digits stay below 2,147,483,647 and fit an int.
            max = Integer.valueOf(numString);
        }
        if (max > 0){
            SettingsValues values = new SettingsValues();
            values.replacementCharacterMaxNumChanged = true;
            values.replacementCharacterMaxNum = max;
            SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);
            activity.maxNumText.setText(text.getText());
        }
    }
}
