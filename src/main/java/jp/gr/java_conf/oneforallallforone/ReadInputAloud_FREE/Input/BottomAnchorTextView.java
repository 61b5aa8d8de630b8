/*
 * While the activity is seeking, keeps the seek popup centred above the seek bar's parent layout
 * by recomputing its window position each time this text view changes size. Resizes outside
 * seeking are ignored.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * シーク中にシークバー上のポップアップの表示位置を更新するTextViewのサブクラス
 */
class BottomAnchorTextView extends TextView {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     * @param context  コンテキスト
     */
    BottomAnchorTextView(InputActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    // サイズ変更時に呼び出される
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (activity.seeking) {
            LinearLayout layout = (LinearLayout) activity.readAloudSeekBar.getParent();
            // Centring: a layout at left 0 with width 600 and a 100 px view gives 0 + 300 - 50 =
            // 250.
            activity.seekPopupParams.x = layout.getLeft() + layout.getWidth() / 2
                    - w / 2;
            // Multiplication binds first: top 900, layout height 50 and view height 40 give 900 -
            // 100 - 40 = 760.
            activity.seekPopupParams.y = layout.getTop() - layout.getHeight()
                    * 2 - h;
            WindowManager wm = (WindowManager) activity
                    .getSystemService(Activity.WINDOW_SERVICE);
            wm.updateViewLayout(activity.seekPopup,
                    activity.seekPopupParams);
        }
    }
}
