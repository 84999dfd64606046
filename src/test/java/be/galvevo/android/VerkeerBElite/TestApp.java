package be.galvevo.android.VerkeerBElite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nl.norrania.android.Data.DatabaseHelper;

/**
 * Test helpers: the splash's database copy, the home list's map buttons and waiting for work that
 * the app does on its own threads.
 */
class TestApp {

	static void copyDatabase() throws Exception {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	/** Waits up to 10 s, running the main looper and its clock, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline. The looper's clock moves 100 ms per pass on its own, so the two
		// times drift apart.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call())
				return;
			// Checked after the condition, so a condition met on the final pass still returns.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives the app's background threads time before the next pass.
			Thread.sleep(20);
		}
	}

	/** The row of the home list that shows the given category position. */
	static ViewGroup homeRow(ListActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.listView);
		// A null convertView gives a newly built row, not one already attached to the list.
		return (ViewGroup) list.getAdapter().getView(position, null, list);
	}

	/** Taps the map's button on the home list and returns the intent it starts. */
	static Intent tapMap(int mapId) throws Exception {
		// The home list is started directly, without the splash, so the database copy the splash
		// makes is done here first.
		copyDatabase();
		ListActivity home = Robolectric.setupActivity(ListActivity.class);
		ListView list = (ListView) home.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The int is boxed, and findViewWithTag compares with equals, so an Integer tag of the
			// same value matches.
			View button = homeRow(home, i).findViewWithTag(mapId);
			if (button != null) {
				button.performClick();
				// Null if the click started no activity.
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no button for map " + mapId);
	}

	/** Opens the sketch screen from the home list and waits until it has set itself up. */
	static ActivityController<MapActivity> openMap(int mapId) throws Exception {
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, tapMap(mapId)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Sends window focus, which setup() does not deliver.
		controller.windowFocusChanged(true);
		final View progress = controller.get().findViewById(R.id.mapProgress);
		// Only GONE ends the wait; INVISIBLE would keep waiting until the 10 s limit.
		waitFor(() -> progress.getVisibility() == View.GONE);
		return controller;
	}
}
