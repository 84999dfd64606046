// Stand-in for the BugSense crash-report service: writes to the Android log and sends nothing.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	private static final String TAG = "BugSense";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started for " + context.getPackageName());
	}

	public static void sendException(Exception ex) {
		Log.e(TAG, "exception", ex);
	}
}
