/*
 * Saves the hide-this-message choice of the delete confirmation as soon as the checkbox is
 * clicked. Checked stores "0", so later calls to showDeleteConfirm skip the dialog, and unchecked
 * stores "1" to show it again. Only the delete group is marked as changed before the write with
 * false through SettingsSynchronizer.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

class SkipDeleteConfirmListener implements View.OnClickListener {

    final private Activity activity;

    SkipDeleteConfirmListener(Activity act) {
        activity = act;
    }

    // ////////////////////////////////////////////////////////////////////
    // OnClickListener
    // ////////////////////////////////////////////////////////////////////

    public void onClick(View view) {
        CheckBox checkBox = (CheckBox)view;
        SettingsValues values;
        values = new SettingsValues();
        values.deleteConfirmationChanged = true;

        if (checkBox.isChecked()) {
            values.deleteConfirmationMessage = "0";
        } else {
            values.deleteConfirmationMessage = "1";
        }
        SettingsSynchronizer.syncSettings(activity.getApplication(), false, values);
    }
}
