/*
 * Start screen after the splash. It shows the map categories in a list, each with its maps as
 * buttons. Categories and maps are loaded from StaticData once per activity instance and handed to
 * ListAdapter. Settings can be opened from the header when enabled, and the options menu opens
 * settings or the about screen.
 */
package be.galvevo.android.VerkeerBElite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Helpers.SettingsHelper;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapCategory;

public class ListActivity extends FragmentActivity {

	/**
	 * Both lists are filled together in loadData, so they are either both null or both set.
	 */
	private List<MapCategory> categories;
	private List<Map> maps;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  
		  setContentView(R.layout.list);
		  
		  String title = getString(R.string.friendly_app_name);
		  // Remains null when settings are disabled, and the header is then built without a
		  // settings action.
		  View.OnClickListener settingsClick = null;
		  
		  if(SettingsHelper.SettingsEnabled()==true) {
			  settingsClick = new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						ControlsHelper.AddTouchStateToImageView(ListActivity.this, (ImageView)v, 0xff666666);

						Intent i = new Intent();
		  				i.setClassName(ListActivity.this, SettingsActivity.class.getName());
		  				startActivity(i);
					}
			  };
		  }
		  		  

	      ControlsHelper.SetHeader(this, title, R.id.listHeader, false, settingsClick);
	      
	      loadData();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.default_menu, menu);
	    return true;
	}

	
	/**
	 * Handled items return true; any other item goes to the base class and returns its result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		Intent i = new Intent();
		
		switch(item.getItemId()) {
			case R.id.menuItemSettings:
				i.setClassName(this, SettingsActivity.class.getName());
				startActivity(i);
			break;

			case R.id.menuItemAbout:
				i.setClassName(this, AboutActivity.class.getName());
				startActivity(i);
			break;
			
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	/**
	 * Data is fetched only while categories is null, so a second call reuses the lists already
	 * loaded. A new adapter is attached on every call.
	 */
	private void loadData() {
		ListView lv = (ListView) findViewById(R.id.listView);
		
		if(this.categories == null) {
			StaticData data = new StaticData(this);
			
			this.categories = data.GetMapCategories();
			this.maps = data.GetMaps();
		}		
		
		ListAdapter ad = new ListAdapter(this, this.categories, this.maps);
		lv.setAdapter(ad);
	}
}
