/*
 * Saves a positive sentences maximum typed into a dialog when its button is clicked. Empty text
 * counts as 0, and a value of 0 or less leaves both the setting and the activity's count view
 * untouched. Otherwise the value goes through SettingsSynchronizer and the typed text is shown in
 * the activity.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class SentencesCountClickListener implements DialogInterface.OnClickListener {
    private final EditText text;

    final InputParsedTextSentencesActivity activity;

    SentencesCountClickListener(InputParsedTextSentencesActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        String str = text.getText().toString();
        int maxNum = 0;
        if (!str.equals("")) {
            maxNum = Integer.valueOf(str);
        }
        if (maxNum > 0) {
            SettingsValues values = new SettingsValues();
            values.sentencesMaxNumChanged = true;
            values.sentencesMaxNum = maxNum;
            SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);

            // The text is shown as typed, so "0100" appears while 100 is saved.
            activity.maxNumView.setText(text.getText());
        }
    }
}
