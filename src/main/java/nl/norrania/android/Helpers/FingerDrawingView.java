package nl.norrania.android.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer that keeps the lines drawn by the finger on a bitmap of the given size. While
 * DrawingEnabled is false, touches pass through to the views below.
 */
public class FingerDrawingView extends View {
	/**
	 * Public flag read on every touch; switching it off lets the views below take touches.
	 */
	public boolean DrawingEnabled = true;
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
	private boolean eraserMode = false;

	public FingerDrawingView(Context context, int width, int height) {
		super(context);
		// A bitmap needs a size of at least 1 x 1
		bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6 * SettingsHelper.GetDensity(context));
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	/**
	 * In eraser mode the finger clears the drawn pixels under it, with a wider stroke.
	 */
	public void setEraserMode(boolean eraser) {
		eraserMode = eraser;
		// CLEAR wipes the pixels the stroke covers; null goes back to normal painting.
		paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		// Widths are in dp. At density 2, the eraser is 48 px wide and the pen 12 px.
		paint.setStrokeWidth((eraser ? 24 : 6) * SettingsHelper.GetDensity(getContext()));
	}

	@Override
	protected void onDraw(Canvas viewCanvas) {
		viewCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// The eraser works straight on the bitmap, so only a line being drawn is shown on top
		if (!eraserMode) {
			viewCanvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false refuses the whole gesture, so the views below receive it.
		if (!DrawingEnabled) {
			return false;
		}
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			// The eraser is applied at every move so that erasing shows at once, as onDraw leaves
			// the path out in this mode.
			if (eraserMode) {
				canvas.drawPath(path, paint);
			}
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			canvas.drawPath(path, paint);
			// Once the line is kept on the bitmap, the reset stops onDraw from painting it a
			// second time.
			path.reset();
			break;
		// Other actions, such as a second finger, are not handled and cause no redraw.
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
