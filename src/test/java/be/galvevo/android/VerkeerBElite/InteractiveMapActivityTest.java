/*
 * Robolectric tests for the interactive map screen opened for map 13: how it starts with and
 * without GPS, how it follows location fixes, the place search, the map-type and tilt buttons, and
 * how its camera is handed to the sketch screen. ShadowSearch replaces Geocoder name lookups with
 * a static list of matches, an optional exception and a call counter. reset clears all three
 * before each test along with SettingsHelper's cached GPS answer, because static state outlives a
 * single test. open builds the screen from the intent TestApp.tapMap gives and keeps the map of
 * its SupportMapFragment for the assertions.
 */
package be.galvevo.android.VerkeerBElite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import nl.norrania.android.Data.DataHelper;
import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.SettingsHelper;
import nl.norrania.android.Model.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InteractiveMapActivityTest.ShadowSearch.class)
public class InteractiveMapActivityTest {
	private InteractiveMapActivity a;
	private GoogleMap map;

	/** Robolectric's Geocoder gives no matches for a name; this one gives the test's. */
	@Implements(Geocoder.class)
	public static class ShadowSearch {
		/**
		 * Returned as it is for each lookup, so a test adds its matches before it searches.
		 */
		static List<Address> matches = new ArrayList<Address>();
		/**
		 * When set, each lookup throws this exception instead of answering.
		 */
		static IOException failure;
		/**
		 * Counts lookups, so a test can tell whether some text reached the geocoder at all.
		 */
		static int calls;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) throws IOException {
			// Counted before the failure check, so a lookup that throws still counts as one call.
			calls++;
			if (failure != null)
				throw failure;
			return matches;
		}
	}

	@Before
	public void reset() {
		ShadowSearch.matches.clear();
		ShadowSearch.failure = null;
		ShadowSearch.calls = 0;
		// HasGPS keeps its first answer for the process
		ReflectionHelpers.setStaticField(SettingsHelper.class, "gpsChecked", false);
	}

	private void open() throws Exception {
		// tapMap(13) gives the intent that the home list starts for map 13, carrying the mapId
		// extra the screen needs.
		a = Robolectric.buildActivity(InteractiveMapActivity.class, TestApp.tapMap(13)).setup().get();
		map = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.interactivemap)).getMap();
	}

	private static Location location(String provider, double lat) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		// Only the latitude differs between test fixes, so the camera checks compare the latitude
		// alone.
		l.setLongitude(4.4);
		return l;
	}

	private static Address match(double lat, double lng) {
		// Only coordinates are set, since the search assertions look at nothing but the camera
		// target.
		Address a = new Address(Locale.getDefault());
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	private LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static GoogleMap shownMap(MapActivity m) {
		// The sketch screen adds its map fragment under the tag MAP; this gives null until the
		// fragment is there, which the last test waits for.
		SupportMapFragment fragment = (SupportMapFragment) m.getSupportFragmentManager().findFragmentByTag("MAP");
		return fragment == null ? null : fragment.getMap();
	}

	private void search(String text) {
		((EditText) a.findViewById(R.id.mapSearchText)).setText(text);
		a.findViewById(R.id.mapSearchButton).performClick();
	}

	@Test
	public void opensInSatelliteViewWithItsHeaderAndNoLocationWithoutGps() throws Exception {
		// With the GPS feature off, the stored last-known fix is not used: my-location stays off
		// and the camera stays at latitude 0.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 51));
		open();
		View header = a.findViewById(R.id.interactivemap_header);
		assertEquals(a.getString(R.string.interactivemap_title), ((TextView) header.findViewById(R.id.headerTitle)).getText().toString());
		assertEquals(View.VISIBLE, header.findViewById(R.id.headerActionButton).getVisibility());
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertFalse(map.isMyLocationEnabled());
		assertEquals(0, map.getCameraPosition().target.latitude, 0);
	}

	@Test
	public void withGpsCentresOnTheLastKnownLocationThenOnTheFirstFixOnly() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		String[] providers = { LocationManager.PASSIVE_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		// Each provider in turn is added; the best one present wins
		for (int i = 0; i < providers.length; i++) {
			// Fixes are added for passive, network and then GPS, and none is removed, so each
			// reopen sees one more provider; at i equal to 2 all three are present and the camera
			// sits on the GPS fix at latitude 52.
			shadowOf(locations()).setLastKnownLocation(providers[i], location(providers[i], 50 + i));
			open();
			assertTrue(map.isMyLocationEnabled());
			assertEquals(50 + i, map.getCameraPosition().target.latitude, 0);
			// Zoom 18 is the level both for centring on a location and for a search match.
			assertEquals(18, map.getCameraPosition().zoom, 0);
		}
		// A live fix at latitude 40 recentres the camera; the second fix at 30 also gets a looper
		// pass, yet the camera must still be at 40 afterwards.
		shadowOf(locations()).simulateLocation(location(LocationManager.GPS_PROVIDER, 40));
		TestApp.waitFor(() -> map.getCameraPosition().target.latitude == 40);
		shadowOf(locations()).simulateLocation(location(LocationManager.GPS_PROVIDER, 30));
		TestApp.waitFor(() -> true);
		assertEquals(40, map.getCameraPosition().target.latitude, 0);
	}

	@Test
	public void closingBeforeTheFirstFixStopsListening() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		ActivityController<InteractiveMapActivity> controller = Robolectric.buildActivity(InteractiveMapActivity.class, TestApp.tapMap(13)).setup();
		// Setup with GPS registers exactly one location listener, and pausing, stopping and
		// destroying the screen removes it again.
		assertEquals(1, shadowOf(locations()).getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void searchZoomsToTheFirstMatch() throws Exception {
		open();
		// Two matches are given, and the camera must land on the first one, 50.85 by 4.35, not on
		// 51.2 by 4.4.
		ShadowSearch.matches.addAll(Arrays.asList(match(50.85, 4.35), match(51.2, 4.4)));
		search("Brussel");
		assertEquals(50.85, map.getCameraPosition().target.latitude, 0);
		assertEquals(4.35, map.getCameraPosition().target.longitude, 0);
		assertEquals(18, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void searchIgnoresEmptyTextKeepsTheCameraWithoutMatchAndShowsAnError() throws Exception {
		open();
		// The very same CameraPosition object is expected afterwards, so any camera move, even to
		// an equal spot, would fail assertSame.
		CameraPosition camera = map.getCameraPosition();
		search("");
		// Empty text makes no lookup; a name with no matches makes one lookup and leaves the
		// camera as it was.
		assertEquals(0, ShadowSearch.calls);
		search("Nergens");
		assertEquals(1, ShadowSearch.calls);
		assertSame(camera, map.getCameraPosition());

		// The exception's message is shown word for word in the alert dialog, and the camera does
		// not move.
		ShadowSearch.failure = new IOException("geen verbinding");
		search("Brussel");
		assertEquals("geen verbinding", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertSame(camera, map.getCameraPosition());
	}

	@Test
	public void mapTypeButtonCyclesSatelliteNormalHybrid() throws Exception {
		open();
		View button = a.findViewById(R.id.button_switchmaptype);
		// The screen starts in satellite view, so three clicks step through normal, hybrid and
		// back to satellite.
		int[] expected = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE };
		for (int type : expected) {
			button.performClick();
			assertEquals(type, map.getMapType());
		}
	}

	@Test
	public void threeDButtonTiltsAndFlattensKeepingTheView() throws Exception {
		open();
		ImageView button = (ImageView) a.findViewById(R.id.button_map3d);
		CameraPosition flat = map.getCameraPosition();
		button.performClick();
		// One click tilts the camera to 45 degrees with the same target object and zoom and swaps
		// the button image; a second click brings the tilt back to 0.
		assertEquals(45, map.getCameraPosition().tilt, 0);
		assertSame(flat.target, map.getCameraPosition().target);
		assertEquals(flat.zoom, map.getCameraPosition().zoom, 0);
		assertEquals(R.drawable.map3d_on, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertEquals(0, map.getCameraPosition().tilt, 0);
		assertEquals(R.drawable.map3d_off, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void actionButtonTakesTheViewToTheSketchScreen() throws Exception {
		open();
		// A search and two map-type clicks leave the camera on the match and the type on hybrid,
		// which the sketch screen has to take over.
		ShadowSearch.matches.add(match(50.85, 4.35));
		search("Brussel");
		a.findViewById(R.id.button_switchmaptype).performClick();
		a.findViewById(R.id.button_switchmaptype).performClick();
		a.findViewById(R.id.interactivemap_header).findViewById(R.id.headerActionButton).performClick();

		Intent sketch = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), sketch.getComponent().getClassName());
		assertEquals(13, sketch.getIntExtra("mapId", 0));
		// The camera is kept on map 13's MapSettings in StaticData's map list, where the sketch
		// screen picks it up.
		Map stored = DataHelper.GetMap(new StaticData(a).GetMaps(), 13);
		assertSame(map.getCameraPosition(), stored.MapSettings.GoogleMapPosition);

		MapActivity m = Robolectric.buildActivity(MapActivity.class, sketch).setup().get();
		// Window focus is given by calling onWindowFocusChanged directly, then the test waits
		// until the shown map exists and is hybrid.
		m.onWindowFocusChanged(true);
		TestApp.waitFor(() -> shownMap(m) != null && shownMap(m).getMapType() == GoogleMap.MAP_TYPE_HYBRID);
		GoogleMap shown = shownMap(m);
		assertSame(stored.MapSettings.GoogleMapPosition, shown.getCameraPosition());
		// On the sketch screen the map is a fixed background: gestures are off, the sketch image
		// is hidden, the map container is shown and one object is placed.
		assertFalse(shown.getUiSettings().isAllGesturesEnabled());
		assertEquals(View.GONE, m.findViewById(R.id.imgMap).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.googleMapContainer).getVisibility());
		assertEquals(1, ((android.view.ViewGroup) m.findViewById(R.id.graphsContainer)).getChildCount());
		// Clearing the stored settings stops the static map list from carrying this camera into
		// later tests.
		stored.MapSettings = null;
	}
}
