/*
 * Switches the pause/resume button to its resume look by setting both the spoken description and
 * the play icon.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;

/**
 * 一時停止・再開ボタンを再開の表示に切り替えるRunnable
 */
class ResumeButtonRunnable implements Runnable {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    ResumeButtonRunnable(InputActivity activity) {
        this.activity = activity;
    }

    // 実行
    @Override
    public void run() {
        // When the button is null, nothing changes.
        if (activity.pauseResumeButton != null) {
            // The description is updated together with the icon, so accessibility services
            // announce the same action the icon shows.
            activity.pauseResumeButton.setContentDescription(activity.getResources().getString(R.string.Readaloud_RESUME));
            activity.pauseResumeButton.setImageResource(R.drawable.ic_media_play);
        }
    }
}
