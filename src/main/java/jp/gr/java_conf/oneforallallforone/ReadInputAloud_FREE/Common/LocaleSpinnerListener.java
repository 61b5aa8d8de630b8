/*
 * Hides the unavailable-locale message and help button of ReadAloudSettingsActivity once the user
 * picks a real locale in its locale spinner.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common;

import android.view.View;
import android.widget.AdapterView;

class LocaleSpinnerListener implements AdapterView.OnItemSelectedListener {
	final private ReadAloudSettingsActivity activity;
	private boolean userSelected = false;

	LocaleSpinnerListener(ReadAloudSettingsActivity activity) {
		super();

		this.activity = activity;

		userSelected = false;
	}

	@Override
	public void onItemSelected(AdapterView view,
			View v,
			int position,
			long id) {
		// The first callback after attaching is ignored; position 0 is the placeholder and leaves
		// the message shown.
		if (!userSelected) {
			userSelected = true;
		} else {
			if (position != 0) {
				activity.localeMessage.setVisibility(View.GONE);
				activity.localeButton.setVisibility(View.GONE);
			}
		}

	    return;
    }

	@Override
	public void onNothingSelected(AdapterView view) {
	    return;
	}
}
