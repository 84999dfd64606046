package nl.norrania.android.Helpers;

/**
 * Callbacks raised by DraggableViewHelper while a view is moved and when the finger lifts after a
 * drag.
 */
public interface OnDragListener {
	//  Declare a method stub for the drag event handler
	void onDragMove();
	/**
	 * Called only when a drag was under way, never after a plain tap.
	 */
	void onDragFinish();
}
