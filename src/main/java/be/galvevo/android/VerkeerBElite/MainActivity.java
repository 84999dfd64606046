/*
 * Splash screen that prepares the database while its layout is shown. A background thread creates
 * and opens the database and preloads categories and maps. It then keeps the splash up for at
 * least three seconds and moves to the list screen on the UI thread. Each failure is reported,
 * logged and shown in an alert, and the app then stays on the splash screen. Lifecycle callbacks
 * only add entries to the shared log.
 */
package be.galvevo.android.VerkeerBElite;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bugsense.trace.BugSenseHandler;

import nl.norrania.android.Data.DatabaseHelper;
import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Helpers.StopWatch;

public class MainActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.main);
		  
		  StaticData.AddLog(getLocalClassName() + " onCreate");
		  
		  startLoadingData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		StaticData.AddLog(getLocalClassName() + " onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		StaticData.AddLog(getLocalClassName() + " onResume");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		StaticData.AddLog(getLocalClassName() + " onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		StaticData.AddLog(getLocalClassName() + " onDestroy");
	}
	
	/**
	 * Finishing after starting the list screen removes the splash from the back stack.
	 */
	private void loadNextScreen() {
		Intent i = new Intent();
	    i.setClassName(this, ListActivity.class.getName());
	    startActivity(i);
	    finish();
	}
	
	/**
	 * Loading runs off the UI thread. Only the move to the next screen is posted back to it with
	 * runOnUiThread.
	 */
	private void startLoadingData() {
		Thread bgTread = new Thread() {
			
			public void run ()  {
				try {
					StopWatch sw = new StopWatch();
					sw.start();
					
					if(loadData()) {
						sw.stop();
						
						// Keep the splash screen visible for at least 3 seconds
						if(sw.getElapsedTime() < 3000) {
							// The sleep tops the wait up to three seconds: a load of 1200 ms
							// sleeps 1800 ms, while a load of 3000 ms or more does not sleep.
							Thread.sleep(3000 - sw.getElapsedTime());
						}
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								loadNextScreen();
							}
						});
					}
				
				} catch (Exception e) {
					BugSenseHandler.sendException(e);
					
					StaticData.AddLog(e.toString());
					ControlsHelper.ShowAlert(MainActivity.this, getString(R.string.dialog_error_title), e.getLocalizedMessage(), getString(R.string.dialog_ok), true);
				}
			}
		};
		bgTread.start();
	}
	
	/**
	 * Runs three steps in order: create the database, open it, then preload categories and maps
	 * into StaticData. The first two return false at once on failure. A preload failure sets the
	 * result to false after reporting.
	 */
	private boolean loadData() {
		boolean ret = true;
		
		DatabaseHelper dbHelper = new DatabaseHelper(this);
	    
		try {
	        dbHelper.createDataBase();
		}
	    catch (Exception ioe) {	    
	    	BugSenseHandler.sendException(ioe);
	    	
	    	StaticData.AddLog(ioe.toString());
	    	ControlsHelper.ShowAlert(this, getString(R.string.dialog_error_title), ioe.getLocalizedMessage(), getString(R.string.dialog_ok), true);
	    	
	    	return false;
	    }
	 
	    try {
	        dbHelper.openDataBase();
	    }
	    catch (SQLException sqle){
	    	BugSenseHandler.sendException(sqle);
	    		
	    	StaticData.AddLog(sqle.toString());
	    	ControlsHelper.ShowAlert(this, getString(R.string.dialog_error_title), sqle.getLocalizedMessage(), getString(R.string.dialog_ok), true);
	    	
	        return false;
	    }
	    
	    // Preload data
	    try {
			StaticData data = new StaticData(this);
	    	
			// Return values are ignored; these calls exist to load the data before the list screen
			// needs it.
			data.GetMapCategories();
			data.GetMaps();
	    } catch (Exception ex) {
	    	BugSenseHandler.sendException(ex);
	    			
	    	StaticData.AddLog(ex.toString());
	    	ControlsHelper.ShowAlert(this, getString(R.string.dialog_error_title), ex.getLocalizedMessage(), getString(R.string.dialog_ok), true);
	    	
	    	ret = false;
	    }
		
		return ret;
	}

}
