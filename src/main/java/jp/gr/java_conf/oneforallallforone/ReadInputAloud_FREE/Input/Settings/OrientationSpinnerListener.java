/*
 * Item-selected listener for the orientation spinner that ignores the first selection it receives.
 * The activity reads the selection itself when OK is pressed.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings;

import android.view.View;
import android.widget.AdapterView;

class OrientationSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * False until the first onItemSelected call, and true from then on.
     */
    private boolean firstSelectionDone;

    final InputSettingsActivity activity;

    OrientationSpinnerListener(InputSettingsActivity activity) {
        this.activity = activity;
        firstSelectionDone = false;
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (!firstSelectionDone) {
            firstSelectionDone = true;
            return;
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
