/*
 * Extends the platform seek bar to paint one line of white text over it, inset from the left and
 * centred vertically. The setters only store the text and an optional size, and onDraw draws the
 * bar first and then the text on top.
 */
package jp.gr.java_conf.oneforallallforone.common.SeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/*
* このクラスは、シーク バーが表示するテキストを表示する機能が無いので。
* シーク バーが表示するテキストを表示する機能を追加する。
 */

public class SeekBarIncludingText extends SeekBar {
	/**
	 * Kept non-null because onDraw measures it; setText turns null into an empty string.
	 */
	private String text = null;
	/**
	 * Zero keeps the Paint's default size.
	 */
	private float textSize = 0.0f;

	public SeekBarIncludingText(Context context) {
		super(context);
		AppUtil.logDebug("TRACE: Entry");
		text = "";
		textSize = 0.0f;
		AppUtil.logDebug("TRACE: Exit");
	}
	
	public SeekBarIncludingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppUtil.logDebug("TRACE: Entry");
		text = "";
		textSize = 0.0f;
		AppUtil.logDebug("TRACE: Exit");
	}

	public SeekBarIncludingText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AppUtil.logDebug("TRACE: Entry");
		text = "";
		textSize = 0.0f;
		AppUtil.logDebug("TRACE: Exit");
	}

	public void clearText() {
		AppUtil.logDebug("TRACE: Entry");
		text = "";
		textSize = 0.0f;
		AppUtil.logDebug("TRACE: Exit");
	}

	@Override protected synchronized void onDraw(Canvas canvas) {
		AppUtil.logDebug("TRACE: Entry");
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		if (textSize != 0.0f) {
			paint.setTextSize(this.textSize);
		}

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// A fixed 10-pixel left inset takes the place of horizontal centring.
		int x = 10;
		// Bounds are relative to the baseline: height 40 with bounds from -20 to 0 gives y = 20 -
		// (-10) = 30, which centres the glyphs.
		int y = (getHeight() / 2) - bounds.centerY();
		canvas.drawText(text, x, y, paint);
		AppUtil.logDebug("TRACE: Exit");
	}

	public synchronized void setText(String text) {
		AppUtil.logDebug("TRACE: Entry");
		if (text != null) {
			this.text = text;
		} else {
			this.text = "";
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	public synchronized void setTextSize(float size) {
		AppUtil.logDebug("TRACE: Entry");
		this.textSize = size;
		AppUtil.logDebug("TRACE: Exit");
	}
}
