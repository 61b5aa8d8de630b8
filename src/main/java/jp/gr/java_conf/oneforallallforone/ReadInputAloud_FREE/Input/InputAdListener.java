package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import com.google.android.gms.ads.a_2;

/**
 * 広告のリスナのサブクラス
 */
class InputAdListener extends a_2 {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    InputAdListener(InputActivity activity) {
        this.activity = activity;
    }

    // アクティビティを終了させる
    @Override
    public void a() {
        // Finishes InputActivity whenever a() is invoked on this listener.
        activity.finish();
    }
}
