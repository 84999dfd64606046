/*
 * Static helpers that decode a bundled asset into a bitmap, scale a bitmap to a set size and build
 * a two-colour gradient; no state is kept between calls.
 */
package nl.norrania.android.Helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.io.InputStream;

import nl.norrania.android.Data.StaticData;

/**
 * Static helpers for asset images, resizing and gradients.
 */
public class ImageHelper {

	/**
	 * Returns null when the asset cannot be read; the failure is logged.
	 */
	public static Bitmap GetBitmapFromAsset(final Activity activity, final String fileName) {
		try {
			// An IOException from opening or closing the asset goes to the catch, which logs the
			// file name with the message through StaticData and returns null, so callers have to
			// check for null.
			final InputStream stream = activity.getAssets().open(fileName);
			final Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			return bitmap;
		}
		catch (IOException e) {
			StaticData.AddLog("ImageHelper.GetBitmapFromAsset - " + fileName + ": " + e.toString());
			return null;
		}
	}

	public static Bitmap ResizeImage(final Bitmap image, final int width, final int height) {
		// The passed true asks for filtered scaling; width and height are used as given, so the
		// aspect ratio is not kept.
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	public static GradientDrawable GetGradient(final int startColor, final int endColor, final GradientDrawable.Orientation orientation) {
		return new GradientDrawable(orientation, new int[] { startColor, endColor });
	}
}
