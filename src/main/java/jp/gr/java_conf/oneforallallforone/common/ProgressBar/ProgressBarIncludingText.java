/*
 * Extends the platform progress bar to paint one line of white text over it, centred both ways.
 * The setters only store the text and an optional size. onDraw draws the bar first and the text on
 * top, and setText, setTextSize and onDraw share the view's lock.
 */
package jp.gr.java_conf.oneforallallforone.common.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/*
* このクラスは、プログレス パーが表示するテキストを表示する機能が無いので。
* プログレス パーが表示するテキストを表示する機能を追加する。
 */

public class ProgressBarIncludingText extends ProgressBar {
	/**
	 * Kept non-null because onDraw measures it; setText turns null into an empty string.
	 */
	private String text = null;
	/**
	 * Zero keeps the Paint's default size.
	 */
	private float textSize = 0.0f;

	public ProgressBarIncludingText(Context context) {
		super(context);
		AppUtil.logDebug("TRACE: Entry");
		text = "";
		textSize = 0.0f;
		AppUtil.logDebug("TRACE: Exit");
	}

	public ProgressBarIncludingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppUtil.logDebug("TRACE: Entry");
		text = "";
		textSize = 0.0f;
		AppUtil.logDebug("TRACE: Exit");
	}

	public ProgressBarIncludingText(Context context, AttributeSet attrs, int defStyle) {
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
		// Centres the measured glyphs rather than the draw origin: width 200 and bounds centreX 30
		// give x = 70. Bounds are relative to the baseline, so centreY is usually negative and y
		// falls below mid-height, where the baseline belongs.
		int x = (getWidth() / 2) - bounds.centerX();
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
