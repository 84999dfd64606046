// Stand-in for Google Maps' GoogleMap: no tiles are drawn; the map keeps its type, camera and
// settings and applies camera updates at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocation;
	private final UiSettings uiSettings = new UiSettings();

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public boolean isMyLocationEnabled() {
		return myLocation;
	}

	/**
	 * Unlike Google Maps, no location permission check is made here.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
