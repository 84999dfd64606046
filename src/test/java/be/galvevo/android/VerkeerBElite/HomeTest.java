/*
 * Robolectric tests for start-up and the home list: the splash screen putting the bundled database
 * in place and handing over to ListActivity, the Repository queries on the lite data set, the map
 * rows built by ListAdapter and the screens that map buttons start. Most tests call
 * TestApp.copyDatabase first, because the queries and the home list read the database file it
 * provides. The names and buttonLabels helpers turn model lists and list rows into plain strings,
 * so the assertions can compare them with fixed expected lists.
 */
package be.galvevo.android.VerkeerBElite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import nl.norrania.android.Data.DataHelper;
import nl.norrania.android.Data.Repository;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Model.GraphCategory;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapCategory;
import nl.norrania.android.Model.MapGraph;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * The app's database file; tests check whether it exists and open it directly with SQLite to
	 * change its contents.
	 */
	private File dbFile() {
		return ctx.getDatabasePath("1_NorraniaVerkeer.db");
	}

	/**
	 * Reads each item's public Name field by reflection, so it works for any model class that has
	 * one; an item without that field throws and fails the test.
	 */
	private static List<String> names(List<?> items) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object item : items)
			names.add((String) item.getClass().getField("Name").get(item));
		return names;
	}

	/**
	 * Takes the LinearLayout controls that ControlsHelper finds under the row and keeps the label
	 * of the visible ones only, so hidden slots in a partly filled row are not counted.
	 */
	private List<String> buttonLabels(ViewGroup row) {
		List<String> labels = new ArrayList<String>();
		for (View button : ControlsHelper.GetControlsOfType(row, new LinearLayout(ctx)))
			if (button.getVisibility() == View.VISIBLE)
				labels.add(((TextView) button.findViewById(R.id.listbutton_label)).getText().toString());
		return labels;
	}

	@Test
	public void splashCopiesTheDatabaseWaitsAndOpensTheHomeList() throws Exception {
		// The clock starts before the splash is created, so the check below covers the splash's
		// whole wait of at least three seconds.
		long start = System.currentTimeMillis();
		final MainActivity splash = Robolectric.setupActivity(MainActivity.class);
		TestApp.waitFor(() -> splash.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertTrue(dbFile().exists());
		// The splash's next started activity must be the home list, and that same intent is then
		// used to build it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());

		ListActivity home = Robolectric.buildActivity(ListActivity.class, next).setup().get();
		// One row per map category; row index 1 is the second category, whose two maps fill only
		// two of its buttons.
		assertEquals(3, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
		ViewGroup row = TestApp.homeRow(home, 1);
		assertEquals("Rotondes", ((TextView) row.findViewById(R.id.listrow_title)).getText().toString());
		assertEquals(Arrays.asList("Rotonde 1", "Rotonde 2"), buttonLabels(row));
	}

	@Test
	public void databaseIsCopiedOnlyWhenNoOpenableFileIsThere() throws Exception {
		// Copy, then empty the Category table in place; the second copy must leave the file alone
		// because it still opens, so the category count stays at zero.
		TestApp.copyDatabase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM Category");
		db.close();
		TestApp.copyDatabase();
		assertEquals(0, new Repository(ctx).GetMapCategories().size());

		// Only once DeleteDatabases has removed the file does a copy bring the three categories
		// back.
		new Repository(ctx).DeleteDatabases();
		assertFalse(dbFile().exists());
		TestApp.copyDatabase();
		assertEquals(3, new Repository(ctx).GetMapCategories().size());
	}

	@Test
	public void queriesKeepTheLiteTierAndSortBySortOrderThenName() throws Exception {
		TestApp.copyDatabase();
		Repository rep = new Repository(ctx);
		assertEquals(Arrays.asList("Kruispunten", "Rotondes", "Kaart"), names(rep.GetMapCategories()));
		List<String> maps = names(rep.GetMaps());
		// Twelve maps come back, and the first rotonde is ordered before the second.
		assertEquals(12, maps.size());
		assertTrue(maps.indexOf("Rotonde 1") < maps.indexOf("Rotonde 2"));
		// Equal SortOrders fall back to the name
		assertEquals(Arrays.asList("Auto", "Kegel", "Stopbord", "Vrachtwagen", "Fiets"), names(rep.GetGraphs()));

		List<GraphCategory> categories = rep.GetGraphCategories();
		assertEquals(Arrays.asList("Voertuigen", "Borden", "Reserve"), names(categories));
		// GetVisibleGraphCategories drops the hidden category, while the repository itself still
		// returns all three.
		assertEquals(Arrays.asList("Voertuigen", "Borden"), names(DataHelper.GetVisibleGraphCategories(categories)));

		// The join drops the stored tram (graph 6), which is of the full edition
		List<MapGraph> objects = rep.GetMapGraphObjects(1);
		assertEquals(2, objects.size());
		assertEquals("Auto", objects.get(0).Graph.Name);
		// Rotation belongs to the placed object rather than to the graph, so map 1's car comes
		// back turned 90 degrees.
		assertEquals(90f, objects.get(0).Rotation, 0);
		assertEquals(4, rep.GetMapGraphs().size());
		rep.Test();
	}

	@Test
	public void rowTwoShowsForMoreThanFourMapsAndRowThreeForMoreThanEight() throws Exception {
		ListActivity home = Robolectric.buildActivity(ListActivity.class).get();
		MapCategory cat = new MapCategory();
		cat.Name = "Test";
		// Each case is a map count followed by the expected visibility of row two and of row
		// three: 4 maps fill row one only, 5 to 8 add row two and 9 or more add row three, which
		// matches four buttons per row.
		int[][] cases = { { 4, View.GONE, View.GONE }, { 5, View.VISIBLE, View.GONE }, { 8, View.VISIBLE, View.GONE }, { 9, View.VISIBLE, View.VISIBLE }, { 12, View.VISIBLE, View.VISIBLE } };
		for (int[] c : cases) {
			List<Map> maps = new ArrayList<Map>();
			for (int i = 0; i < c[0]; i++) {
				Map map = new Map();
				map.Name = "Map " + i;
				maps.add(map);
			}
			// The adapter is fed one made-up category and the generated maps directly, so no
			// database is needed; getView with a null convertView and parent gives a fresh row for
			// each case.
			ListAdapter adapter = new ListAdapter(home, Arrays.asList(cat), maps);
			ViewGroup row = (ViewGroup) adapter.getView(0, null, null);
			assertEquals(c[0], buttonLabels(row).size());
			assertEquals(c[1], row.findViewById(R.id.listrow_row2).getVisibility());
			assertEquals(c[2], row.findViewById(R.id.listrow_row3).getVisibility());
		}
	}

	@Test
	public void laidOutMapButtonsOfARowStandSideBySideInEqualWidths() throws Exception {
		TestApp.copyDatabase();
		ListActivity home = Robolectric.setupActivity(ListActivity.class);
		// Idling the main looper lets the list lay out its rows before child 0 and the button
		// widths are read.
		ShadowLooper.idleMainLooper();
		ViewGroup row = (ViewGroup) ((ListView) home.findViewById(R.id.listView)).getChildAt(0);
		List<View> buttons = ControlsHelper.GetControlsOfType((ViewGroup) row.findViewById(R.id.listrow_row1), new LinearLayout(ctx));
		int width = buttons.get(0).getWidth();
		assertTrue(width > 0);
		// The first four buttons share one width and sit edge to edge: button i starts at i times
		// that width, for example at 240 for the third button when the width is 120.
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, buttons.get(i).getVisibility());
			assertEquals(width, buttons.get(i).getWidth());
			assertEquals(i * width, buttons.get(i).getLeft());
		}
	}

	@Test
	public void mapButtonsOpenTheSketchOrTheInteractiveMap() throws Exception {
		// Map 1 opens the sketch screen and map 13 the interactive map; in both cases the tapped
		// id arrives as the mapId extra.
		Intent sketch = TestApp.tapMap(1);
		assertEquals(MapActivity.class.getName(), sketch.getComponent().getClassName());
		assertEquals(1, sketch.getIntExtra("mapId", 0));
		Intent interactive = TestApp.tapMap(13);
		assertEquals(InteractiveMapActivity.class.getName(), interactive.getComponent().getClassName());
		assertEquals(13, interactive.getIntExtra("mapId", 0));
	}
}
