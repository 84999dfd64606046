/*
 * Shows a map-fragment screen where the user can follow their location, search an address, switch
 * the map style and toggle a tilted view. The map comes from the fragment in setUpMapIfNeeded, and
 * every action checks that it exists before using it. When the device has GPS, setUpMap centres on
 * the last known location and listens for GPS updates; the first update recentres the camera and
 * stops further updates. The header action button hands the current map type and camera position
 * to the map entry chosen by the "mapId" extra, then opens the other map screen for that id.
 */
package be.galvevo.android.VerkeerBElite;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import nl.norrania.android.Data.DataHelper;
import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Helpers.SettingsHelper;
import nl.norrania.android.Model.GoogeMapSettings;
import nl.norrania.android.Model.Map;

public class InteractiveMapActivity extends FragmentActivity implements LocationListener {

	  /**
	   * Stays null until the fragment can provide a map; switchMapType and switchMap3d do nothing
	   * while it is null.
	   */
	  private GoogleMap map;
	  /**
	   * Assigned only when the device reports GPS, so it can still be null in onDestroy.
	   */
	  private LocationManager locationManager;
	  /**
	   * Created on the first search and reused for later ones.
	   */
	  private Geocoder geo;
		
	  private EditText searchText;
	  private Button searchButton;
		
	  private ImageView buttonSwitchMapType;
	  private ImageView buttonMap3d;
	  
	  // Set the minimum times a GPS update should be sent in milliseconds.
	  private static final long MIN_TIME = 400;

	  // Set the minimum distance change for GPS update in meters.
	  private static final float MIN_DISTANCE = 50;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
	    
	    setContentView(R.layout.interactivemap);
	    
	    String title = getString(R.string.interactivemap_title);
	    ControlsHelper.SetHeader(this, title, R.id.interactivemap_header, true, null);

	    // The header's action button reads the current map state and moves to the map screen for
	    // the same map id.
	    ControlsHelper.SetHeaderActionButton(this, R.id.interactivemap_header, new View.OnClickListener() {			
		    @Override
		    public void onClick(View v) {
		    	ControlsHelper.AddTouchStateToImageView(InteractiveMapActivity.this, (ImageView)v, 0xff666666);

		    	selectMap();
		    }
		});
	    
	    // Only looks the fragment's view up and keeps it unused; a missing fragment would throw
	    // here.
	    @SuppressWarnings("unused")
		View view = getSupportFragmentManager().findFragmentById(R.id.interactivemap).getView();
	     
	    buttonSwitchMapType = (ImageView) findViewById(R.id.button_switchmaptype);
	    buttonMap3d = (ImageView) findViewById(R.id.button_map3d);
	    searchText = (EditText) findViewById(R.id.mapSearchText);
	    searchButton = (Button) findViewById(R.id.mapSearchButton);
	    
	    buttonSwitchMapType.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				ControlsHelper.AddTouchStateToImageView(InteractiveMapActivity.this, buttonSwitchMapType);
		    	switchMapType();
			}
	     });
	    
	    buttonMap3d.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				ControlsHelper.AddTouchStateToImageView(InteractiveMapActivity.this, buttonMap3d);
		    	switchMap3d();
			}
	     });
	    
	    // Losing focus hides the soft keyboard, so it does not stay open over the map.
	    searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					InteractiveMapActivity.this.hideKeyboard();
				}
			}
	     });
	    
	    // The keyboard is hidden before searching, and the search uses whatever text the field
	    // holds at the moment of the click.
	    searchButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				InteractiveMapActivity.this.hideKeyboard();
		    	String search = searchText.getText().toString();
		    	startSearch(search);
			}
	     });
	    
	    // Called here and again in onResume, because the fragment may not provide a map on the
	    // first attempt.
	    setUpMapIfNeeded();
	  }
	  
	  @Override
	  protected void onResume() {
		  super.onResume();
		  setUpMapIfNeeded();
	  }
	  
	  /**
	   * Stops listening when the screen closes before the first fix came in.
	   */
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  if (locationManager != null) {
			  locationManager.removeUpdates(this);
		  }
	  }
	  
	  /**
	   * Cycles satellite to normal, normal to hybrid, and hybrid back to satellite. Any other map
	   * type, such as terrain, is left unchanged.
	   */
	  private void switchMapType() {
		  if(map != null) {
			 if(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
				 map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			 }
			 else if(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
				 map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			 }
			 else if(map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
				 map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			 }
		  }
	  }
	  
	  /**
	   * Toggles between a flat view (tilt 0) and a tilted one (tilt 45). Target, zoom and bearing
	   * are kept from the current camera. The icon shows the state being switched to: going from 0
	   * to 45 shows the "on" image.
	   */
	  private void switchMap3d() {
		  if(map != null) {
			  int tilt = 45;
			  if(map.getCameraPosition().tilt == 0) {
				  buttonMap3d.setImageDrawable(getResources().getDrawable(R.drawable.map3d_on));
			  }
			  else {
				  tilt = 0;
				  buttonMap3d.setImageDrawable(getResources().getDrawable(R.drawable.map3d_off));
			  }
			  		  
			  CameraPosition currentCamera = map.getCameraPosition();
			  CameraPosition cameraPosition = new CameraPosition.Builder().target(currentCamera.target).zoom(currentCamera.zoom).bearing(currentCamera.bearing).tilt(tilt).build();
			  map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		  }
	  }
	  
	  /**
	   * Requires a "mapId" extra in the launching intent and a map that is already set up. It
	   * writes the current map type and camera position into the matching map entry's settings,
	   * then opens the map screen with the same id.
	   */
	  private void selectMap() {
		  Bundle bun = getIntent().getExtras();
		  
		  StaticData sd = new StaticData(this);
		  Map mapObject = DataHelper.GetMap(sd.GetMaps(), bun.getInt("mapId"));
		  mapObject.MapSettings = new GoogeMapSettings();
		  mapObject.MapSettings.MapType = map.getMapType();
		  mapObject.MapSettings.GoogleMapPosition = map.getCameraPosition();
		  
		  Intent i = new Intent();
  		  i.setClassName(this, MapActivity.class.getName());
  		  i.putExtra("mapId", bun.getInt("mapId"));
  		  startActivity(i);
	  }
	  
	  /**
	   * Null or empty text returns at once. Only the first geocoder result is used, and the camera
	   * moves to it at zoom 18. An IOException shows an alert and is logged, and the camera stays
	   * where it was.
	   */
	  private void startSearch(String searchText) {	
		  if(searchText == null || searchText.length() == 0) {
			  return;
		  }
    	
		  if(geo == null) {
    		geo = new Geocoder(this);
		  }
    	
		  List<Address> addresses = null;
		  try {
	    	addresses = geo.getFromLocationName(searchText, 1);
		  }
		  catch(IOException ex) {
			  ControlsHelper.ShowAlert(this, getString(R.string.dialog_error_title), ex.getLocalizedMessage(), getString(R.string.dialog_ok), false);
			  StaticData.AddLog(ex.getLocalizedMessage());
		  }
    	
		  // An empty or missing result list leaves the camera unchanged, with no message to the
		  // user.
		  if(addresses != null && addresses.size() > 0) {
			  CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()), 18);
  		      map.animateCamera(cameraUpdate);
		  }
	  }
	  
	  /**
	   * Hides the soft keyboard for the search field and clears its focus. Any exception is only
	   * logged.
	   */
	  private void hideKeyboard() {
		  try {
			  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			  searchText.clearFocus();
		  }
		  catch(Exception ex) {
			  StaticData.AddLog(ex.getLocalizedMessage());
		  }
		  
	  }
	
	  private void setUpMapIfNeeded() {
	    // Do a null check to confirm that we have not already instantiated the map.
	    if (map == null) {
	      // Try to obtain the map from the SupportMapFragment.
	      map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.interactivemap)).getMap();
	      // Check if we were successful in obtaining the map.
	      if (map != null) {
	        setUpMap();
	      }
	    }
	  }
	
	  private void setUpMap() {
	    // Enable MyLocation Layer of Google Map
	    if(map != null) {
	    	
	    	if(SettingsHelper.HasGPS(this)) {
	    		map.setMyLocationEnabled(true);
	    	}
	    
	    	// Set map type
	    	map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	    
	    	// Last known locations are tried from the GPS, network and passive providers in that
	    	// order, and the first one that is not null centres the camera at zoom 18.
	    	if(SettingsHelper.HasGPS(this)) {
		    	// Get LocationManager object from System Service LOCATION_SERVICE
		    	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    
	    		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    		if(location == null) {
	    			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    		}
	    		if(location == null) {
	    			location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	    		}
	    		if(location != null) {
	    			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
	    			map.animateCamera(cameraUpdate);
	    		} 
		    
		    	// Register for GPS update changes
		    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
	    	}
	    }
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
		locationManager.removeUpdates(this);
		
	    if (map != null) {
	    	CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
	    	map.animateCamera(cameraUpdate);
	    }
	}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
