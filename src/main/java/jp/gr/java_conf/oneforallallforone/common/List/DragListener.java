/*
 * Callbacks a SortableListView makes while a row is long-pressed, dragged and released.
 */
package jp.gr.java_conf.oneforallallforone.common.List;

/**
 * Receives the drag gestures of a SortableListView. sender identifies the list.
 */
public interface DragListener {
	public void onDragStart(Object sender, int select);
	/**
	 * Asked each time the finger is over another row; answers the dragged row's new position.
	 */
	public int onDragPosition(Object sender, int select, int position);
	/**
	 * The list works out isDelete and isEdit from where the finger lifted.
	 */
	public void onDragEnd(Object sender, int select, int position, boolean isDelete, boolean isEdit);
}
