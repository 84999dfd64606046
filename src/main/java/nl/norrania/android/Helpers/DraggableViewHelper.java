/*
 * Lets the user drag a view inside a RelativeLayout by changing its left and top margins, and
 * reports each move and the end of a drag to an optional OnDragListener. A press becomes a drag
 * only when a move arrives more than DraggingTimeout ms after the down event. The finger's offset
 * is stored on the view at the down event and read back on each move.
 */
package nl.norrania.android.Helpers;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

//  Helper to make a view draggable and act upon dragging
public class DraggableViewHelper {
	/**
	 * These are view tag keys for the finger offset; values are stored as Integer, which the casts
	 * on read rely on.
	 */
	private static final int TagFingerX = 918667769;
	private static final int TagFingerY = 988787629;
	private static final int DraggingTimeout = 200; //ms
	private OnDragListener dragListener = null;
	private boolean draggingStarted = false;
	private boolean isDragging = false;
	private StopWatch sw = new StopWatch();
	private int windowWidth;
	private int windowHeight;

	public DraggableViewHelper(Activity activity, final View view, final TextView log)
	{
		final DraggableViewHelper dvh = this;
		//	Get window sizes
		windowWidth = ((RelativeLayout)view.getParent()).getWidth();
		windowHeight = ((RelativeLayout)view.getParent()).getHeight();
		//	Reset coordinate tags
		view.setTag(TagFingerX, 0);
		view.setTag(TagFingerY, 0);
		//	Handle touches
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
				final int x = (int) event.getRawX();
				final int y = (int) event.getRawY();
				boolean eventIsConsumed = false;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					sw.start();
					draggingStarted = true;
					isDragging = false;
					//  Set the proper x and y margins
					v.setTag(TagFingerX, x - lp.leftMargin);
					v.setTag(TagFingerY, y - lp.topMargin);
					break;
				case MotionEvent.ACTION_UP:
					// Only a real drag fires onDragFinish and consumes the up event; a quick tap
					// returns false.
					if (draggingStarted && isDragging)
					{
						dvh.onDragListenerFinish();
						eventIsConsumed = true;
					}
					sw.stop();
					draggingStarted = false;
					isDragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (draggingStarted && sw.getElapsedTime() > DraggingTimeout)
					{
						isDragging = true;
						final int fingerX = (Integer)v.getTag(TagFingerX);
						final int fingerY = (Integer)v.getTag(TagFingerY);
						// For example, a down at rawX 300 with leftMargin 100 stores 200, and a
						// move to 350 sets leftMargin to 150.
						int newX = x - fingerX;
						int newY = y - fingerY;
						// Pulls the view back so its right and bottom edges stay within the parent
						// size.
						if (newX + v.getWidth() > windowWidth)
						{
							newX = windowWidth - v.getWidth();
						}
						if (newY + v.getHeight() > windowHeight)
						{
							newY = windowHeight - v.getHeight();
						}
						lp.leftMargin = newX;
						lp.topMargin = newY;
						v.setLayoutParams(lp);
						dvh.onDragListenerMove();
						eventIsConsumed = true;
					}
					break;
				default:
					// Other actions, such as cancel, end the gesture without notifying the
					// listener.
					draggingStarted = false;
					isDragging = false;
					break;
				}
				if (log != null)
				{
					log.append("Touch event:" + event.getAction() + ". Consumed:" + eventIsConsumed + "\r\n");
				}
				return eventIsConsumed;
			}
		});
	}

	//  Implement the event listener
	public void setOnDragListener(final OnDragListener listener) {
		dragListener = listener;
	}

	private void onDragListenerMove() {
		if (dragListener != null)
			dragListener.onDragMove();
	}

	private void onDragListenerFinish() {
		if (dragListener != null)
			dragListener.onDragFinish();
	}
}
