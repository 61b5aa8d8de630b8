/*
 * Draws the seek bar thumb as an anti-aliased rounded rectangle, radius 10, filled with a vertical
 * gradient. One of two fixed colour pairs is chosen by whether the drawable's state contains
 * focus. The height is the bar's content height, read on each request, and the width is half of
 * that.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import jp.gr.java_conf.oneforallallforone.common.SeekBar.SeekBarIncludingText;

/**
 * ThumbのDrawable
 */
class SeekBarDrawable extends Drawable {

    final InputActivity activity;
    private final SeekBarIncludingText seekBar;

    /**
     * コンストラクタ
     *
     * @param activity   InputActivity
     * @param mainSeekBar メインのSeekBar
     */
    SeekBarDrawable(InputActivity activity, SeekBarIncludingText mainSeekBar) {
        super();
        this.activity = activity;
        seekBar = mainSeekBar;
    }

    // 描画処理
    @Override
    public void draw(Canvas canvas) {

        int stateFocus[] = { android.R.attr.state_focused };
        RectF rectF = new RectF();
        // The bounds are copied into a float rectangle because drawRoundRect takes a RectF; the
        // gradient ends at a y equal to the rectangle's height.
        rectF.set(getBounds());

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // フォーカス時・非フォーカス時に応じたLinearGradient
        if (StateSet.stateSetMatches(stateFocus, getState())) {
            paint.setShader(new LinearGradient(0, 0, 0, rectF.height(),
                    0xFFEE8866, 0xFFAA4422, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(new LinearGradient(0, 0, 0, rectF.height(),
                    0xFFFFCCAA, 0xFFBB6644, Shader.TileMode.CLAMP));
        }

        // 描画
        canvas.drawRoundRect(rectF, 10, 10, paint);
    }

    // 高さ
    @Override
    public int getIntrinsicHeight() {
        // For example, a bar 80 px tall with 10 px top and 6 px bottom padding gives 64; before
        // layout the height may be 0.
        return seekBar.getHeight()
                - seekBar.getPaddingTop()
                - seekBar.getPaddingBottom();
    }

    // 幅
    @Override
    public int getIntrinsicWidth() {
        // Integer division: a height of 64 gives 32, and 65 also gives 32.
        return getIntrinsicHeight() / 2;
    }

    @Override
    public boolean isStateful() {
        // Returning true lets the host view hand its drawable state to this object, which draw
        // reads through getState().
        return true;
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels, so the drawable is not reported as opaque.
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
