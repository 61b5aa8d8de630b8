/*
 * Draws a seek bar thumb as an anti-aliased rounded rectangle with a vertical gradient. The colour
 * pair depends on whether the drawable's state includes focus. The intrinsic size is read from the
 * supplied SeekBar on each request, so the thumb is as tall as the bar's content area and half as
 * wide.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.widget.SeekBar;

/**
 * ThumbのDrawable
 */
class GradientThumbDrawable extends Drawable {

    final ReadAloudSettingsActivity activity;
    private final SeekBar seekBar;

    /**
     * コンストラクタ
     *
     * @param activity   ReadAloudSettingsActivity
     * @param mainSeekBar メインのSeekBar
     */
    GradientThumbDrawable(ReadAloudSettingsActivity activity, SeekBar mainSeekBar) {
        super();
        this.activity = activity;
        seekBar = mainSeekBar;
    }

    // 描画処理
    @Override
    public void draw(Canvas canvas) {

        // draw matches this one-entry set against getState(), so any state array containing
        // state_focused, whatever else it holds, selects the focused gradient.
        int[] stateFocused = { android.R.attr.state_focused };
        RectF rect = new RectF();
        rect.set(getBounds());

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // フォーカス時・非フォーカス時に応じたLinearGradient
        if (StateSet.stateSetMatches(stateFocused, getState())) {
            paint.setShader(new LinearGradient(0, 0, 0, rect.height(), 0xFFEE8866, 0xFFAA4422, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(new LinearGradient(0, 0, 0, rect.height(), 0xFFFFCCAA, 0xFFBB6644, Shader.TileMode.CLAMP));
        }

        // 描画
        canvas.drawRoundRect(rect, 10.0f, 10.0f, paint);
    }

    // 高さ
    @Override
    public int getIntrinsicHeight() {
        // A 60 px bar with 5 px top and bottom padding gives 50.
        return (seekBar.getHeight() - seekBar.getPaddingTop()
                - seekBar.getPaddingBottom());
    }

    // 幅
    @Override
    public int getIntrinsicWidth() {
        // Integer division: a height of 51 gives a width of 25.
        return getIntrinsicHeight() / 2;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels, so the thumb is reported as translucent
        // rather than opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do nothing.
    }
}
