/*
 * Tracks whether the spinner has reported a selection: the flag starts false, flips to true on the
 * first onItemSelected call and then stays true; onNothingSelected changes nothing.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinnerのユーザの選択状態の検出用クラス
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final ReadAloudSettingsActivity activity;
    private boolean userSelected;

    /**
     * コンストラクタ
     *
     * @param activity ReadAloudSettingsActivity
     */
    SpinnerSelectionListener(ReadAloudSettingsActivity activity) {
        this.activity = activity;
        userSelected = false;
    }

    // 選択された
    @Override
    public void onItemSelected(AdapterView av, View v, int position, long id) {
        // The guard makes every later selection a no-op once the flag is set.
        if (!userSelected) {
            userSelected = true;
        }
    }

    // 何も選択されてない
    @Override
    public void onNothingSelected(AdapterView av) {
        // do nothing
    }
}
