package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import com.google.android.gms.ads.AdListener;

/**
 * 広告のリスナのサブクラス
 */
class InputAdListener extends AdListener {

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
    public void onAdClosed() {
        // Finishes InputActivity whenever the ad is closed.
        activity.finish();
    }
}
