/*
 * Robolectric tests for the sketch screen of map 1: how stored objects and the default vehicle are
 * placed, dragged, turned and deleted, drawing and erasing on the FingerDrawingView layer, the
 * objects list and the tool buttons. open writes the default vehicle preference before
 * TestApp.openMap builds the screen, so the screen finds it while loading. touch sends events
 * through the root layout with dispatchTouchEvent, so they reach whichever layer or object lies
 * under the point. drawnPixel renders the drawing layer into a fresh bitmap to read back what a
 * stroke left.
 */
package be.galvevo.android.VerkeerBElite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.norrania.android.Helpers.FingerDrawingView;
import nl.norrania.android.Helpers.RotationAnimation;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	private MapActivity a;
	private ViewGroup root;
	private ViewGroup graphs;

	private void open(int mapId, String defaultVehicle) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString(SettingsActivity.Preference_DefaultVehicle, defaultVehicle).commit();
		a = TestApp.openMap(mapId).get();
		root = (ViewGroup) a.findViewById(R.id.map_root);
		graphs = (ViewGroup) a.findViewById(R.id.graphsContainer);
	}

	private ToggleButton tool(int id) {
		return (ToggleButton) a.findViewById(id);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the final 0 is the meta state, so no modifier
		// keys are held.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void stroke(float y) {
		// A straight horizontal stroke from x 20 to x 200 at height y; x 100 lies on it, which is
		// where the drawing tests sample.
		touch(MotionEvent.ACTION_DOWN, 20, y);
		touch(MotionEvent.ACTION_MOVE, 200, y);
		touch(MotionEvent.ACTION_UP, 200, y);
	}

	private int drawnPixel(int x, int y) {
		// Child 3 of the root is the drawing layer, as the first test asserts.
		View drawView = root.getChildAt(3);
		Bitmap out = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
		drawView.draw(new Canvas(out));
		return out.getPixel(x, y);
	}

	private static RelativeLayout.LayoutParams place(View v) {
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	@Test
	public void opensWithStoredObjectsScaledAndTurnedAndTheDefaultVehicle() throws Exception {
		open(1, "1");
		assertNotNull(((ImageView) a.findViewById(R.id.imgMap)).getDrawable());
		// Map 1 stores graphs 1 and 4; graph 6 is of the full edition
		assertEquals(3, graphs.getChildCount());
		float w = root.getWidth(), h = root.getHeight();
		// The expected scale is the mean of the width over 2048 and the height without the toolbar
		// over 1448; for example 1024 by 724 gives (0.5 + 0.5) / 2 = 0.5, so a graph 100 pixels
		// wide becomes 50.
		float scale = (w / 2048f + (h - a.findViewById(R.id.mapToolbar).getHeight()) / 1448f) / 2;
		View car = graphs.getChildAt(0);
		// Positions are stored as percentages: the car at 20 and 30 gets margins of a fifth of the
		// width and 0.3 of the height, cut to int.
		assertEquals((int) (w * 20 / 100), place(car).leftMargin);
		assertEquals((int) (h * 30 / 100), place(car).topMargin);
		assertEquals(90f, ((RotationAnimation) car.getAnimation()).ToDegree, 0);
		Bitmap img = ((BitmapDrawable) ((ImageView) car).getDrawable()).getBitmap();
		assertEquals((int) (100 * scale), img.getWidth());
		// The third child is the default vehicle, placed at 45 percent across and down.
		View vehicle = graphs.getChildAt(2);
		assertEquals((int) (w * 45 / 100), place(vehicle).leftMargin);
		assertEquals((int) (h * 45 / 100), place(vehicle).topMargin);
		assertTrue(root.getChildAt(3) instanceof FingerDrawingView);
		assertTrue(tool(R.id.mapButtonHand).isChecked());
	}

	@Test
	public void defaultVehicleZeroAddsNone() throws Exception {
		open(1, "0");
		assertEquals(2, graphs.getChildCount());
	}

	@Test
	public void handDragsAHeldObjectWithinTheEdgesAndATapTurnsIt() throws Exception {
		open(1, "0");
		View car = graphs.getChildAt(0);
		int left = place(car).leftMargin, top = place(car).topMargin;
		// Holding on the car for less than 200 ms does not move it; after the sleep it moves by
		// the finger's offset from the down point, so down at +5,+5 and move to +45,+35 shift it
		// by 40 and 30.
		touch(MotionEvent.ACTION_DOWN, left + 5, top + 5);
		touch(MotionEvent.ACTION_MOVE, left + 30, top + 30);
		assertEquals("moved before 200 ms", left, place(car).leftMargin);
		Thread.sleep(250);
		touch(MotionEvent.ACTION_MOVE, left + 45, top + 35);
		assertEquals(left + 40, place(car).leftMargin);
		assertEquals(top + 30, place(car).topMargin);
		// A move far outside is clamped so the car stays fully inside graphs, its margins at most
		// the container size minus its own size.
		touch(MotionEvent.ACTION_MOVE, 5000, 5000);
		assertEquals(graphs.getWidth() - car.getWidth(), place(car).leftMargin);
		assertEquals(graphs.getHeight() - car.getHeight(), place(car).topMargin);
		touch(MotionEvent.ACTION_UP, 5000, 5000);
		// Letting go after a drag keeps the 90 degrees; two taps in a row then take the car from
		// 90 to 180 degrees.
		assertEquals(90f, ((RotationAnimation) car.getAnimation()).ToDegree, 0);

		car.performClick();
		car.performClick();
		assertEquals(180f, ((RotationAnimation) car.getAnimation()).ToDegree, 0);
	}

	/**
	 * Native graphics mode is needed so a stroke really changes pixels that getPixel can read
	 * back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsInTheChosenColourAndErases() throws Exception {
		open(1, "0");
		// The colour tool opens a picker with four colours; choosing item 2 closes it, makes red
		// the stroke colour and switches to the draw tool.
		tool(R.id.mapButtonDrawColor).performClick();
		ListView colors = (ListView) a.findViewById(R.id.colorpicker_list);
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_colorpicker).getVisibility());
		assertEquals(4, colors.getAdapter().getCount());
		colors.performItemClick(null, 2, 2);
		assertEquals(View.GONE, a.findViewById(R.id.map_colorpicker).getVisibility());
		assertTrue(tool(R.id.mapButtonDraw).isChecked());

		// A stroke over an object draws and leaves the object where it is
		View car = graphs.getChildAt(0);
		int left = place(car).leftMargin, y = place(car).topMargin + 5;
		// With the draw tool on, a stroke crossing the car leaves its margin unchanged and turns
		// the pixel at x 100 red.
		stroke(y);
		assertEquals(left, place(car).leftMargin);
		assertEquals(Color.RED, drawnPixel(100, y));

		tool(R.id.mapButtonErase).performClick();
		// The same stroke with the eraser clears that pixel to fully transparent, since erasing
		// clears bitmap pixels rather than painting a colour.
		stroke(y);
		assertEquals(Color.TRANSPARENT, drawnPixel(100, y));
	}

	@Test
	public void deleteToolRemovesTheTappedObject() throws Exception {
		open(1, "0");
		tool(R.id.mapButtonDelete).performClick();
		// The sign is kept to check that removing child 0 moves it to the front.
		View sign = graphs.getChildAt(1);
		graphs.getChildAt(0).performClick();
		assertEquals(1, graphs.getChildCount());
		assertSame(sign, graphs.getChildAt(0));
	}

	@Test
	public void deleteAllAsksThenRestoresTheStoredObjects() throws Exception {
		open(1, "0");
		tool(R.id.mapButtonDelete).performClick();
		graphs.getChildAt(0).performClick();
		View drawView = root.getChildAt(3);
		ImageView deleteAll = (ImageView) a.findViewById(R.id.mapButtonDeleteAll);
		Drawable image = deleteAll.getDrawable();

		// Answering no keeps the one remaining object; answering yes restores the two stored
		// objects, puts a new FingerDrawingView in place of the old layer and selects the hand
		// tool again.
		a.findViewById(R.id.mapButtonDeleteAll).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, graphs.getChildCount());

		a.findViewById(R.id.mapButtonDeleteAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> graphs.getChildCount() == 2);
		assertNotSame(drawView, root.getChildAt(3));
		assertTrue(root.getChildAt(3) instanceof FingerDrawingView);
		assertTrue(tool(R.id.mapButtonHand).isChecked());
		// Both taps came within 300 ms of each other; the button shows its own image again
		Thread.sleep(400);
		TestApp.waitFor(() -> true);
		assertSame(image, deleteAll.getDrawable());
	}

	@Test
	public void objectsListOpensOneGroupAtATimeAndPlacesTheTappedGraph() throws Exception {
		open(1, "0");
		tool(R.id.mapButtonObjects).performClick();
		View container = a.findViewById(R.id.objectsContainer);
		assertEquals(View.VISIBLE, container.getVisibility());
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listObjects);
		ObjectListAdapter adapter = (ObjectListAdapter) list.getExpandableListAdapter();
		// "Reserve" is hidden (IsVisible 0), "Trams" is of the full edition
		assertEquals(2, adapter.getGroupCount());
		assertEquals("Voertuigen", adapter.Categories.get(0).Name);
		assertEquals("Borden", adapter.Categories.get(1).Name);

		// Expanding group 1 collapses group 0, so only one group stays open.
		list.expandGroup(0);
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));

		// Flat positions: group 0, group 1, its first child (Stopbord, graph 4)
		list.performItemClick(null, 2, adapter.getChildId(1, 0));
		TestApp.waitFor(() -> graphs.getChildCount() == 3);
		// The tapped graph is added as a third object at 45 percent of the root's width.
		assertEquals((int) (root.getWidth() * 45 / 100), place(graphs.getChildAt(2)).leftMargin);

		// Tapping the container itself hides the list.
		container.performClick();
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void oneToolIsCheckedAtATimeWithItsOnImage() throws Exception {
		open(1, "0");
		int[] ids = { R.id.mapButtonHand, R.id.mapButtonDraw, R.id.mapButtonErase, R.id.mapButtonDelete, R.id.mapButtonObjects };
		int[] on = { R.drawable.button_handon, R.drawable.button_drawon, R.drawable.button_eraseon, R.drawable.button_deleteon, R.drawable.button_objectson };
		// Walking from the last tool back to the first means each click switches away from a
		// checked tool; the hand tool is checked at the start and is reached last, so it needs no
		// click.
		for (int i = ids.length - 1; i >= 0; i--) {
			if (!tool(ids[i]).isChecked())
				tool(ids[i]).performClick();
			for (int j = 0; j < ids.length; j++) {
				assertEquals(i == j, tool(ids[j]).isChecked());
				// After each switch only the chosen tool is checked and only its background was
				// made from its on image.
				assertEquals(i == j, shadowOf(tool(ids[j]).getBackground()).getCreatedFromResId() == on[j]);
			}
		}
	}

	@Test
	public void optionsMenuOpensSettingsAndAbout() throws Exception {
		open(1, "0");
		// Settings and About each start their own screen from the options menu.
		shadowOf(a).clickMenuItem(R.id.menuItemSettings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.menuItemAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
