/*
 * Boots the splash activity under Robolectric and waits until it starts the next screen. It then
 * opens the home list with that intent and prints each row's title and the labels of the row's
 * visible buttons.
 */
package be.galvevo.android.VerkeerBElite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.norrania.android.Helpers.ControlsHelper;

/**
 * Starts the app as Android would and prints the home list (README: the start command). Its name
 * keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity splash = Robolectric.setupActivity(MainActivity.class);
		Intent next = null;
		// Loops with no time limit until the splash starts another activity. Each pass sleeps 100
		// ms so other threads can progress, then runs the main looper's queued tasks.
		while (next == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		ListActivity home = Robolectric.buildActivity(ListActivity.class, next).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.listrow_title)).getText());
			for (View button : ControlsHelper.GetControlsOfType((ViewGroup) row, new LinearLayout(home))) {
				// Hidden buttons are skipped, and each visible one prints its label indented two
				// spaces under its row's title.
				if (button.getVisibility() == View.VISIBLE)
					System.out.println("  " + ((TextView) button.findViewById(R.id.listbutton_label)).getText());
			}
		}
	}
}
