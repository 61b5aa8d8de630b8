/*
 * Resets a maximum count to its built-in default when the dialog's default button is clicked. The
 * title bar text picks the field: the storage screen gets 40 and any other screen gets the history
 * value 20. The default is written into the dialog's EditText, saved through SettingsSynchronizer,
 * and the same text is copied into the activity's count view.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class DefaultCountClickListener implements DialogInterface.OnClickListener {
    private final EditText text;

    final InputParsedTextActivity activity;

    DefaultCountClickListener(InputParsedTextActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsValues values = new SettingsValues();
        if (activity.titleBar.getText().equals(activity.getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {
            values.storageMaxNumChanged = true;
            values.storageMaxNum = 40;
            // Filling the EditText first lets the final line copy the default from it.
            text.setText(String.valueOf(values.storageMaxNum));
        } else {
            values.historyMaxNumChanged = true;
            values.historyMaxNum = 20;
            text.setText(String.valueOf(values.historyMaxNum));
        }
        SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);

        activity.maxNumView.setText(text.getText());
    }
}
