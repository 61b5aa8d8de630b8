/*
 * Lets the user reorder rows by long-pressing one and dragging it. A long press starts the drag
 * and records the start row. While dragging, every touch is kept from normal list handling, and
 * each move over another row asks the listener for the row's new place. Lifting the finger or a
 * cancel ends the drag and reports whether the row went off either side or was lifted in place
 * unmoved. The list only tracks positions; the listener moves the data.
 */
package jp.gr.java_conf.oneforallallforone.common.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/*
* このクラスは、長押しした行をドラッグして並び替える ListView。
 */

public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {
	/**
	 * While this is null, long presses start no drag. So dragging is true only with a listener
	 * set, and the calls in onTouchEvent need no null check.
	 */
	private DragListener dragListener = null;//ドラッグ リスナー
	private boolean dragging = false;//ドラッグ中
	private boolean moved = false;//行が移動した
	private int startPosition = -1;//ドラッグ開始位置
	private int currentPosition = -1;//ドラッグ中の位置

	public SortableListView(Context context) {
		super(context);
	}

	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragListener(DragListener listener) {
		AppUtil.logDebug("TRACE: Entry");
		dragListener = listener;
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * A long press on a row starts a drag.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtil.logDebug("TRACE: Entry");
		if (dragListener != null) {
			dragging = true;
			moved = false;
			startPosition = position;
			currentPosition = position;
			dragListener.onDragStart(this, position);
		}
		AppUtil.logDebug("TRACE: Exit");
		// True tells the list the long press was consumed; without a listener it is false and
		// normal handling goes on.
		return dragging;
	}

	/**
	 * While a row is dragged every touch goes to the drag, so the list does not scroll.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppUtil.logDebug("TRACE: Entry");
		if (!dragging) {
			AppUtil.logDebug("TRACE: Exit");
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int row = pointToPosition(x, (int) event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The listener's answer becomes the current row, and moved is set only when it
				// differs. Example: dragging row 2 over row 3 with answer 3 sets moved, while
				// answering 2 leaves the drag unmoved.
				if (row != INVALID_POSITION && row != currentPosition) {
					int answer = dragListener.onDragPosition(this, currentPosition, row);
					if (answer != currentPosition) {
						moved = true;
					}
					currentPosition = answer;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifted beyond the left or right edge: delete. Lifted where it began, unmoved: edit.
				dragging = false;
				boolean isDelete = (x < 0) || (x > getWidth());
				boolean isEdit = !moved && (row == startPosition);
				dragListener.onDragEnd(this, currentPosition, row, isDelete, isEdit);
				break;
			default:
				break;
		}
		AppUtil.logDebug("TRACE: Exit");
		return true;
	}
}
