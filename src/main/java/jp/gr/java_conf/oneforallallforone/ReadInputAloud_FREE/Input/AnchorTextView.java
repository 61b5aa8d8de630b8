/*
 * Repositions the floating sentence popup whenever this text view is resized. The offset comes
 * from the bounds of the toggle button's parent layout and is pushed to the window manager.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * サイズ変更時にポップアップの表示位置を更新するTextViewのサブクラス
 */
class AnchorTextView extends TextView {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     * @param context  コンテキスト
     */
    AnchorTextView(InputActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    // サイズ変更時に呼び出される
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LinearLayout layout = (LinearLayout) activity.displayToggleButton.getParent();
        // With a layout right edge of 720 and a width of 200, x becomes 520; y likewise subtracts
        // the new height from the layout top.
        activity.balloonParams.x = layout.getRight() - w;
        activity.balloonParams.y = layout.getTop() - h;

        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        // The changed shared params take effect only through this call, and sentenceView must
        // already have been added through this window manager.
        wm.updateViewLayout(activity.sentenceView, activity.balloonParams);
    }
}
