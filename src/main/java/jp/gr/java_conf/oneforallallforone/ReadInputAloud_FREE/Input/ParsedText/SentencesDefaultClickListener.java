/*
 * Resets the sentences maximum to its default of 5000 when the dialog's default button is clicked.
 * The value is put into the dialog's EditText, saved through SettingsSynchronizer, and the same
 * text is copied to the activity's count view.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class SentencesDefaultClickListener implements DialogInterface.OnClickListener {
    private final EditText text;

    final InputParsedTextSentencesActivity activity;

    SentencesDefaultClickListener(InputParsedTextSentencesActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsValues values = new SettingsValues();
        values.sentencesMaxNumChanged = true;
        values.sentencesMaxNum = 5000;
        // Writing the EditText first lets the last line copy the default from it.
        text.setText(String.valueOf(values.sentencesMaxNum));
        SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);

        activity.maxNumView.setText(text.getText());
    }
}
