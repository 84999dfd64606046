// Stand-in for Google Maps' SupportMapFragment: a support-v4 Fragment with a plain view, whose
// map is there once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap();
		return new FrameLayout(inflater.getContext());
	}

	public GoogleMap getMap() {
		return getView() == null ? null : map;
	}
}
