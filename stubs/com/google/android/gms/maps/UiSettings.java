// Stand-in for Google Maps' UiSettings: keeps which controls and gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControls = true;
	private boolean compass = true;
	private boolean gestures = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		gestures = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return gestures;
	}
}
