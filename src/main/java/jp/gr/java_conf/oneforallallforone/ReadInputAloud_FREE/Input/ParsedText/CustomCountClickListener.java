/*
 * Applies a count typed into a dialog's EditText when the dialog's button is clicked. The digits
 * are parsed, and only a positive value is saved through SettingsSynchronizer, as either the
 * storage or the history maximum. The title bar decides which one: it is compared with the storage
 * title string. The typed text is then echoed into the activity's count view.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class CustomCountClickListener implements DialogInterface.OnClickListener {
    private final EditText text;

    final InputParsedTextActivity activity;

    CustomCountClickListener(InputParsedTextActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        String str = text.getText().toString();
        int num = 0;
        // Empty text leaves num at 0, so the check below skips saving.
        if (!str.equals("")) {
            num = Integer.valueOf(str);
        }
        if (num > 0) {
            SettingsValues values = new SettingsValues();
            if (activity.titleBar.getText().equals(activity.getString(R.string.Readaloud_STORAGE_OF_RESULT_IN_PARSING))) {
                values.storageMaxNumChanged = true;
                values.storageMaxNum = num;
            } else {
                values.historyMaxNumChanged = true;
                values.historyMaxNum = num;
            }
            SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);

            // The raw text is shown rather than num, so "007" stays visible as typed while 7 is
            // saved.
            activity.maxNumView.setText(text.getText());
        }
    }
}
