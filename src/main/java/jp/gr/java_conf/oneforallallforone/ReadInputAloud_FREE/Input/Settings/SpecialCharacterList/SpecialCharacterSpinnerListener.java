/*
 * Listens to the time-format spinner and only sets the selected flag when the first selection
 * event arrives; it saves nothing, because the activity reads the spinner position when OK is
 * pressed.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.SpecialCharacterList;

import android.view.View;
import android.widget.AdapterView;

class SpecialCharacterSpinnerListener implements AdapterView.OnItemSelectedListener {

    private boolean selected;
    final SpecialCharacterListActivity activity;

    SpecialCharacterSpinnerListener(SpecialCharacterListActivity act) {
        activity = act;
        selected = false;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    	if (!selected) {
            selected = true;
    	}
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
