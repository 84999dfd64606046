/*
 * Shows a selected map as a full-screen board on which the user places, drags, rotates and deletes
 * object images and draws over them with a finger. The map is either a plain bitmap or a Google
 * map with every gesture turned off. Setup waits until the window first gets focus, then a
 * background thread measures the root layout, picks the map by the "mapId" intent extra, scales
 * object images against a 2048 by 1448 reference, and adds saved and default objects, posting view
 * changes back through runOnUiThread. The toggle buttons behave as one radio group: each listener
 * switches drawing, erasing or deleting on the shared FingerDrawingView and then calls
 * setSelectedButton. For Google maps, a Handler polls the fragment every 500 ms until the map
 * object exists and has been set up.
 */
package be.galvevo.android.VerkeerBElite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

import nl.norrania.android.Data.DataHelper;
import nl.norrania.android.Data.Repository;
import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Helpers.DraggableViewHelper;
import nl.norrania.android.Helpers.FingerDrawingView;
import nl.norrania.android.Helpers.ImageHelper;
import nl.norrania.android.Helpers.OnDragListener;
import nl.norrania.android.Helpers.RotationAnimation;
import nl.norrania.android.Model.DrawColor;
import nl.norrania.android.Model.Graph;
import nl.norrania.android.Model.GraphCategory;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapGraph;

public class MapActivity extends FragmentActivity {
	
	/**
	 * Root layout size in pixels, measured in loadMap; addGraph turns an object's percentage
	 * coordinates into margins from these.
	 */
	private float screenWidth;
	private float screenHeight;
	/**
	 * Screen size divided by the 2048 by 1448 reference; only scaleAverage is used later, to
	 * resize every object image.
	 */
	private float scaleWidth;
	private float scaleHeight;
	private float scaleAverage;
	/**
	 * Height of the toolbar, subtracted from the screen height before the vertical scale is
	 * computed.
	 */
	private float toolbarHeight;
	/**
	 * Set once the background initialisation has started, so repeated focus events do not build
	 * the view again.
	 */
	private boolean isLoaded;
	/**
	 * Set only at the end of setUpMap; it stops the polling in startLoadGoogleTimer and makes
	 * setUpMapIfNeeded a no-op.
	 */
	private boolean googleMapIsLoaded;
	private Map map;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * Runs the map polling on the UI thread; onDestroy clears its queue.
	 */
	private Handler googleLoadTimer = new Handler();
	/**
	 * Built lazily the first time the objects list is shown, then reused.
	 */
	private ObjectListAdapter listAdapater;
	private ColorListAdapter colorAdapater;
	private FingerDrawingView drawView;
	private RelativeLayout mapRoot;
	private ImageView imgMap;
	private RelativeLayout googleMapContainer;
	private RelativeLayout graphsContainer;
	private RelativeLayout toolbar;
	private RelativeLayout objectsContainer;
	private ExpandableListView listObjects;
	private LinearLayout colorPicker;
	private ListView colorList;
	private ProgressBar progress;
	private ImageView btnBack;
	private ToggleButton btnHand;
	private ToggleButton btnDraw;
	private ToggleButton btnDrawColor;
	private ToggleButton btnErase;
	private ToggleButton btnDelete;
	private ImageView btnDeleteAll;
	private ToggleButton btnObjects;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only binds views and listeners here; anything that needs measured sizes waits for
        // onWindowFocusChanged, because views report zero width and height before layout.
        super.onCreate(savedInstanceState);     
        
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        
        setContentView(R.layout.map);
         
        StaticData.AddLog(getLocalClassName() + " onCreate"); 
        
    	mapRoot = (RelativeLayout) findViewById(R.id.map_root);
    	imgMap = (ImageView) findViewById(R.id.imgMap);
    	googleMapContainer = (RelativeLayout) findViewById(R.id.googleMapContainer);
    	graphsContainer = (RelativeLayout) findViewById(R.id.graphsContainer);
    	toolbar = (RelativeLayout) findViewById(R.id.mapToolbar);
    	objectsContainer = (RelativeLayout) findViewById(R.id.objectsContainer);
    	listObjects = (ExpandableListView) findViewById(R.id.listObjects);
    	btnBack = (ImageView) findViewById(R.id.mapButtonBack);
    	btnBack.setVisibility(View.GONE);
    	btnHand = (ToggleButton) findViewById(R.id.mapButtonHand);
    	btnDraw = (ToggleButton) findViewById(R.id.mapButtonDraw);
    	btnDrawColor = (ToggleButton) findViewById(R.id.mapButtonDrawColor);
    	btnErase = (ToggleButton) findViewById(R.id.mapButtonErase);
    	btnDelete = (ToggleButton) findViewById(R.id.mapButtonDelete);
    	btnDeleteAll = (ImageView) findViewById(R.id.mapButtonDeleteAll);
    	btnObjects = (ToggleButton) findViewById(R.id.mapButtonObjects);
    	colorPicker = (LinearLayout) findViewById(R.id.map_colorpicker);
    	colorList = (ListView) colorPicker.findViewById(R.id.colorpicker_list);
    	progress = (ProgressBar) findViewById(R.id.mapProgress);
    	
    	btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ControlsHelper.AddTouchStateToImageView(MapActivity.this, btnBack, MapActivity.this.getResources()
            		.getDrawable(R.drawable.button_backon));
                goBack();
            }
        });
    	
    	btnHand.setOnCheckedChangeListener(btnHandCheckChanged);
    	
    	btnDraw.setOnCheckedChangeListener(btnDrawCheckChanged);
    	
    	btnDrawColor.setOnCheckedChangeListener(btnDrawColorCheckChanged);
    	
    	btnErase.setOnCheckedChangeListener(btnEraseCheckChanged);
    	
    	btnDelete.setOnCheckedChangeListener(btnDeleteCheckChanged);
    	
    	btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ControlsHelper.AddTouchStateToImageView(MapActivity.this, btnDeleteAll, MapActivity.this.getResources()
            		.getDrawable(R.drawable.button_refreshon));
            	deleteAll();
            }
        });
    	
    	btnObjects.setOnCheckedChangeListener(btnObjectsCheckChanged);
    	
    	// Tapping an object in the list adds a fresh copy of it to the board.
    	listObjects.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {					
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
				// The child id is used as the graph id and looked up among the adapter's graphs.
				Graph graph = DataHelper.GetGraph(listAdapater.Graphs, (int)id);						
				MapGraph mapGraph = new MapGraph();
            	mapGraph.Graph = graph;
            	// New objects start at 45 percent of the width and height; on a 1280 by 800 root
            	// that is a margin of 576 by 360 pixels.
            	mapGraph.Xcoordinate = 45f;
            	mapGraph.Ycoordinate = 45f;
            	addGraph(mapGraph);
				return true;
			}
		});
    	
    	// A click on the container closes the list.
    	objectsContainer.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			showHideObjectList(false);
    		}
    	});
    	
    	colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            	// The chosen colour applies to later strokes of the shared drawing view, then the
            	// picker closes.
            	drawView.setColor(colorAdapater.getColor(position));
                showHideColorPicker(false);
            }
        });
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Focus arrives after layout, so mapRoot and toolbar have real sizes by now; it also
    	// arrives again after dialogs or returning to the screen, hence the isLoaded check.
    	if (hasFocus) {
    		StaticData.AddLog(getLocalClassName() + " onWindowFocusChanged. isLoaded variable:" + isLoaded);
    		
    		// Check isLoaded variable to make sure the view is only initialized once
    		
    		if (!isLoaded) {
	    		this.isLoaded = true;
				
				// Bitmap and repository loading run off the UI thread; each method it reaches
				// posts its own view changes back.
				Thread bgTread = new Thread(){
					public void run(){
						initView();				
					}		   
				};
				bgTread.start();
    		}
    	}
    }
    
    /** Called when the activity will start interacting with the user. */
    @Override
    protected void onResume() {
        super.onResume();
        StaticData.AddLog(getLocalClassName() + " onResume");
        // On the first resume mapFragment does not exist yet, so this does nothing; on later
        // resumes it finishes map setup if polling has not already done so.
        setUpMapIfNeeded();
    }
    
    /** Called when the system is about to start resuming a previous activity. */
    @Override
    protected void onPause() {
        super.onPause();
        StaticData.AddLog(getLocalClassName() + " onPause");
    }

    /** Called when the activity is no longer visible to the user. */
    @Override
    protected void onStop() {
        super.onStop();
        StaticData.AddLog(getLocalClassName() + " onStop");
    }

    /** Called just before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StaticData.AddLog(getLocalClassName() + " onDestroy");
        // Stops the map polling of startLoadGoogleTimer if no map came yet.
        googleLoadTimer.removeCallbacksAndMessages(null);
    }
    
    /** Called when the user clicks the Menu button */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.default_menu, menu);
        return true;
    }
    
    /** Handles menu item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than settings and about fall through to the default handling.
        boolean result = true;
        Intent intent  = new Intent();
        
        switch (item.getItemId()) {
	        case R.id.menuItemSettings:
	            intent.setClassName(this, SettingsActivity.class.getName());
	            startActivity(intent);
	            break;
	        case R.id.menuItemAbout:
	            intent.setClassName(this, AboutActivity.class.getName());
	            startActivity(intent);
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
        }      
        return result;
    }
    
    private void initView() {
    	runOnUiThread(new Runnable() {
    		public void run() {  
    			progress.setVisibility(View.VISIBLE);
    		}
    	});
    	
    	// Created before the map loads; it takes the root's measured size and starts with drawing
    	// disabled.
    	addDrawView();
    	    	
    	// Get selected map
    	Bundle bun = getIntent().getExtras();
    	StaticData sd = new StaticData(MapActivity.this); 
    	// The launching intent must carry an int extra "mapId"; with no extras at all, bun is null
    	// and this throws on the background thread.
    	this.map = DataHelper.GetMap(sd.GetMaps(), bun.getInt("mapId"));
    	
    	loadMap(); // also calculates scale and other image-dependent variables
    	loadGraphs(); // must be after loadMap
    	
    	// Zero-duration animations with fill-after park both lists off-screen straight away, so
    	// they can later slide in.
    	animateObjectsList(false);
    	animateColorList(false);
    	
    	runOnUiThread(new Runnable() {
    		public void run() {
    			// Hand mode is selected with the listeners detached, so no mode handler runs;
    			// drawing is already off from addDrawView.
    			setSelectedButton(btnHand, true);
    			progress.setVisibility(View.GONE);
    		}
    	});
    }
    
    private void loadMap()
    {
    	// The bitmap is read here on the background thread, before the UI-thread block chooses
    	// between it and a Google map.
    	final Bitmap img = this.map.GetImage(this);
        
    	// Calculate scales here, outside the runOnUiThread
    	
    	screenWidth = mapRoot.getWidth();
    	screenHeight = mapRoot.getHeight();
    	toolbarHeight = toolbar.getHeight();
    	
    	float imgWidth = 2048f; // reference image size 2048px * 1448px
    	float imgHeight = 1448f;
			// Example: a 1280 by 800 root with an 80 pixel toolbar gives 1280/2048 = 0.625 and
			// 720/1448 ≈ 0.497, so scaleAverage ≈ 0.561.
			scaleWidth = screenWidth / imgWidth;
	    	scaleHeight = (screenHeight - toolbarHeight) / imgHeight;
	    	// Take average of scale to maintain original ratio
	    	scaleAverage = (scaleWidth + scaleHeight) / 2;
    	
    	runOnUiThread(new Runnable() {
    		public void run() {
    			// A map without MapSettings is a static image; one with settings hides the image
    			// and shows a Google map instead.
    			if (map.MapSettings == null) {
    				imgMap.setImageBitmap(img);			
    			}
    			else { 
    				// use Google Map
    				imgMap.setVisibility(View.GONE);
    				googleMapContainer.setVisibility(View.VISIBLE);    				
        			// The fragment is added only once and kept, so a second pass through loadMap
        			// does not stack fragments.
        			if (mapFragment == null) {
        		    	mapFragment = SupportMapFragment.newInstance();
        			    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  
        			    fragmentTransaction.add(R.id.googleMapContainer, mapFragment, "MAP");  
        			    fragmentTransaction.commit();  
        			}
        			// getMap is not ready right after the commit, so readiness is polled instead
        			// of read here.
        			startLoadGoogleTimer();	
    			}	
    		}
    	});
    }
    
    private void loadGraphs()
    {
    	Repository rep = new Repository(this);
		// Objects saved for this map id are placed first, each through addGraph, which needs the
		// scale from loadMap.
		List<MapGraph> list = rep.GetMapGraphObjects(map.MapId);
		
		// Add all graphs for this map
		if (list.size() > 0) {
			for(MapGraph graph : list) {			
				addGraph(graph);
			}
		}
    	
		// Add default vehicle, depending on the current settings
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String defaultVehicle = sp.getString(SettingsActivity.Preference_DefaultVehicle, "0");
		// A value of "0", "-1" or empty means no default vehicle; any other value names an asset,
		// for example "3" gives DefaultVehicle_3.png, placed at 45 percent like objects picked
		// from the list.
		if (defaultVehicle != null && !defaultVehicle.equals("") && !defaultVehicle.equals("0") && !defaultVehicle.equals("-1")) {
	    	Graph g = new Graph();
	    	g.ImageFileName = "DefaultVehicle_" + defaultVehicle + ".png";
	    	MapGraph mg = new MapGraph();
	    	mg.Graph = g;
	    	mg.Xcoordinate = 45f;
	    	mg.Ycoordinate = 45f;    	
	    	addGraph(mg);
		}
    }
    
    /**
     * Loads the object's image from the "App/" asset folder, scales it, places it by percentage of
     * the root size and wires tap and drag handling. Work up to building the ImageView runs on the
     * calling thread; attaching it to the container is posted to the UI thread.
     */
    private void addGraph(final MapGraph mapGraph) {
    	try {
        	Bitmap img = ImageHelper.GetBitmapFromAsset(this, "App/" + mapGraph.Graph.ImageFileName);
        	// Example: a 100 by 80 image at scaleAverage 0.561 becomes 56 by 44 pixels, since the
        	// cast truncates 56.1 and 44.88.
        	img = ImageHelper.ResizeImage(img, (int)(img.getWidth() * scaleAverage) , (int)(img.getHeight() * scaleAverage));
        	// Calculate position
        	final float x = (screenWidth * mapGraph.Xcoordinate) / 100;
            final float y = (screenHeight  * mapGraph.Ycoordinate) / 100;      
            final ImageView btn = new ImageView(this);  
            btn.setScaleType(ImageView.ScaleType.CENTER);
            btn.setAdjustViewBounds(true);
            btn.setImageBitmap(img);            
            // Even an unrotated object gets a rotation animation from 0 to its saved angle,
            // because rotateView(View) later reads the end angle from the view's current
            // animation.
            rotateView(btn, 0, mapGraph.Rotation);
            
            // The mode is read on each tap: in delete mode the object is removed, otherwise it
            // turns a further 45 degrees.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if (btnDelete.isChecked())
                		deleteView(v);
                	else
                		rotateView(v);
                }
            });            
            
            runOnUiThread(new Runnable() {
        		public void run() {
        			try {
        				graphsContainer.addView(btn);
        				// RelativeLayout only supplies these layout params once the view has been
        				// added, so addView must come first.
        				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        				lp.leftMargin = (int) x;
        				lp.topMargin = (int) y;                		
        				lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        				lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;	   
        				
        				// Dragging is delegated to the helper; the map image is invalidated while
        				// moving and on release so it redraws behind the object.
        				DraggableViewHelper dragger = new DraggableViewHelper(MapActivity.this, btn, null);
        				dragger.setOnDragListener(new OnDragListener() {
            				@Override
            				public void onDragMove() {
            					imgMap.invalidate();
            				}

            				@Override
            				public void onDragFinish() {
            					imgMap.invalidate();
            				}
            			});
        			}
                	catch (Exception e) {
                		// A failure is reported, logged and shown as an alert instead of crashing;
                		// only this object is skipped.
                		BugSenseHandler.sendException(e);
                		StaticData.AddLog(e.toString());
                		ControlsHelper.ShowAlert(MapActivity.this, getString(R.string.dialog_error_title),
             				e.getLocalizedMessage(), getString(R.string.dialog_ok), true);	
                	}
        		}
        	});
        }
        catch (Exception e) {
        	// Asset or resize failures are handled the same way, so one bad image does not stop
        	// the remaining objects in loadGraphs.
        	BugSenseHandler.sendException(e);
    		StaticData.AddLog(e.toString());
    		ControlsHelper.ShowAlert(MapActivity.this, getString(R.string.dialog_error_title),
 				e.getLocalizedMessage(), getString(R.string.dialog_ok), true);	
        }
    }
    
    /**
     * Replaces the drawing layer with an empty one of the root's current size, which also erases
     * every stroke.
     */
    private void addDrawView() {
		if (drawView != null) {
			mapRoot.removeView(drawView);
		}
		drawView = new FingerDrawingView(this, mapRoot.getWidth(), mapRoot.getHeight());
		drawView.setBackgroundColor(Color.TRANSPARENT);
		drawView.setLayoutParams(imgMap.getLayoutParams());
		// A new layer always starts with drawing off; the caller then selects the hand button.
		drawView.DrawingEnabled = false;
		
		runOnUiThread(new Runnable() {
    		public void run() {
    			// Inserted at child index 3 of mapRoot, so its stacking against the map and
    			// objects depends on the layout's child order.
    			mapRoot.addView(drawView, 3);
    		}
    	});
    }	
	
	private void deleteView(View view) {
		// Removes the object from the screen only; the repository is untouched.
		graphsContainer.removeView(view);
	}
	
	private void deleteAll() {
		// Asks for confirmation first; on yes the board returns to the saved objects with an empty
		// drawing layer and hand mode.
		ControlsHelper.ShowConfirmation(
			this, 
			getString(R.string.deleteall_dialog_title),
			getString(R.string.deleteall_dialog_msg), 
			getString(R.string.dialog_yes), 
			getString(R.string.dialog_no), 
			new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	graphsContainer.removeAllViews();
		        	addDrawView(); // also destroys previous draw view
		        	loadGraphs(); // graphs currently in graph repository will still be visible
		        	setSelectedButton(btnHand, false);
		        }
		    },
		    false
		);		
	}
	
	private void showHideObjectList(boolean showList) {
		// The list opens only when asked to show and currently hidden; any other call hides it.
		if (showList && objectsContainer.getVisibility() == View.GONE) {
			objectsContainer.setVisibility(View.VISIBLE);
			// Load listview adapter with all objects
			if (listAdapater == null) {
				// Categories pass through GetVisibleGraphCategories, while all graphs are handed
				// to the adapter.
				Repository rep = new Repository(this);
				List<GraphCategory> graphCategories = DataHelper.GetVisibleGraphCategories(rep.GetGraphCategories());
				List<Graph> graphs = rep.GetGraphs();
				listAdapater = new ObjectListAdapter(this, listObjects, graphCategories, graphs);
				listObjects.setAdapter(listAdapater);				
			}
			animateObjectsList(true);
		}
		else {
			objectsContainer.setVisibility(View.GONE);
			animateObjectsList(false);
		}	
	}
	
	/**
	 * Slides the objects list horizontally by a fixed 250 dp offset: showing animates from that
	 * offset to 0 over 400 ms, hiding jumps to the offset at once, and fill-after keeps the last
	 * frame.
	 */
	private void animateObjectsList(boolean show) {		
		// The list is 250dp wide; its offset is converted to pixels for the absolute translation.
		float width = ControlsHelper.ConvertDpToPixel(250f, this);
		float fromXDelta = 0;
		float toXDelta = width;
		if (show) {
			fromXDelta = width;
			toXDelta = 0;
		}
		final TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, fromXDelta, TranslateAnimation.ABSOLUTE, toXDelta, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);  
        animation.setDuration(show ? 400 : 0);  
        animation.setFillAfter(true);  
        animation.setFillEnabled(true);    
		
		runOnUiThread(new Runnable() {
    		public void run() {
    			listObjects.startAnimation(animation);
    	    	// Listeners stay attached here, so unchecking a button that was checked fires that
    	    	// button's own listener.
    	    	setSelectedButton(btnHand, false);
    		}
    	});
	}
	
	private void showHideColorPicker(boolean showPicker) {
		// Opens only when asked to show and currently hidden; every other call hides the picker
		// and returns to draw mode.
		if (showPicker && colorPicker.getVisibility() == View.GONE) {
			colorPicker.setVisibility(View.VISIBLE);
			colorList.setVisibility(View.VISIBLE);
			// Fill listview with all colors
			if (colorAdapater == null) {
				// Colours are loaded once and the adapter is reused on later openings.
				StaticData sd = new StaticData(this);
		        List<DrawColor> colors = sd.GetColors(this);
				colorAdapater = new ColorListAdapter(this, colors);
		        colorList.setAdapter(colorAdapater);
			}
			animateColorList(true);
		}
		else {
			colorPicker.setVisibility(View.GONE);
			colorList.setVisibility(View.GONE);
			animateColorList(false);
			setSelectedButton(btnDraw, false);
		}	
	}
	
	/**
	 * Slides the colour picker vertically, using its current height as the offset; showing takes
	 * 400 ms and hiding is instant, with fill-after keeping the final position.
	 */
	private void animateColorList(boolean show) {		
		float heightFrom = colorPicker.getHeight();
		float height = ControlsHelper.ConvertDpToPixel(heightFrom, this);
		float fromYDelta = 0;
		float toYDelta = height;
		if (show) {
			fromYDelta = height;
			toYDelta = 0;
		}
		final TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, fromYDelta, TranslateAnimation.ABSOLUTE, toYDelta);  
        animation.setDuration(show ? 400 : 0);  
        animation.setFillAfter(true);  
        animation.setFillEnabled(true);    
		
		runOnUiThread(new Runnable() {
    		public void run() {
    			colorPicker.startAnimation(animation);
    		}
    	});
	}
	
	/**
	 * Checking the hand button turns drawing and erasing off; unchecking it switches to draw mode
	 * instead of leaving no button selected.
	 */
	final CompoundButton.OnCheckedChangeListener btnHandCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setButtonImage((ToggleButton)buttonView, isChecked);
			if (drawView != null) {
				drawView.DrawingEnabled = !isChecked;
				drawView.setEraserMode(false);
			}
	    	if (isChecked) {
	    		setSelectedButton(btnHand, true);
	    	}
	    	else {
	    		setSelectedButton(btnDraw, true);
			}
		}
	};
	
	/**
	 * Draw mode enables finger drawing with the eraser off; unchecking falls back to hand mode.
	 */
	final CompoundButton.OnCheckedChangeListener btnDrawCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setButtonImage((ToggleButton)buttonView, isChecked);
			if (drawView != null) {
				drawView.DrawingEnabled = isChecked;
				drawView.setEraserMode(false);
			}
	    	if (isChecked) {
	    		setSelectedButton(btnDraw, true);
	    	}
	    	else {
	    		setSelectedButton(btnHand, true);
			}
		}
	};
	
	/**
	 * Opens or closes the colour picker; closing goes through showHideColorPicker, which then
	 * selects draw mode.
	 */
	final CompoundButton.OnCheckedChangeListener btnDrawColorCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setButtonImage((ToggleButton)buttonView, isChecked);
	    	showHideColorPicker(isChecked);	    	
	    	if (isChecked) {
	    		setSelectedButton(btnDrawColor, true);
	    	}
		}
	};
	
	/**
	 * Erasing also needs DrawingEnabled, since the eraser works through the same finger strokes;
	 * unchecking returns to plain drawing.
	 */
	final CompoundButton.OnCheckedChangeListener btnEraseCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setButtonImage((ToggleButton)buttonView, isChecked);
			if (drawView != null) {
				drawView.DrawingEnabled = true;
				drawView.setEraserMode(isChecked);
			}
	    	if (isChecked) {
	    		setSelectedButton(btnErase, true);
	    	}
	    	else {
	    		setSelectedButton(btnDraw, true);
			}
		}
	};
	
	/**
	 * Drawing is switched off so taps reach the objects, whose click handler checks this button to
	 * decide between delete and rotate.
	 */
	final CompoundButton.OnCheckedChangeListener btnDeleteCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setButtonImage((ToggleButton)buttonView, isChecked);
			if (drawView != null) {
				drawView.DrawingEnabled = false;
			}
	    	if (isChecked) {
	    		setSelectedButton(btnDelete, true);
	    	}
	    	else {
	    		setSelectedButton(btnHand, true);
			}
		}
	};
	
	/**
	 * Unchecking closes the list and returns to hand mode.
	 */
	final CompoundButton.OnCheckedChangeListener btnObjectsCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setButtonImage((ToggleButton)buttonView, isChecked);
			showHideObjectList(isChecked);	
	    	if (isChecked) {
	    		setSelectedButton(btnObjects, true);
	    	}
	    	else {
	    		setSelectedButton(btnHand, true);
			}
		}
	};
	
	/**
	 * Makes button the only checked toggle. With disableCheckHandlerEvent true, all listeners are
	 * detached first so the setChecked calls do not trigger each other's mode changes, the images
	 * are redrawn directly, and the listeners are reattached. With false, images are left to the
	 * listeners that fire. A null button leaves every toggle unchecked.
	 */
	private void setSelectedButton(ToggleButton button, boolean disableCheckHandlerEvent) {
		if (disableCheckHandlerEvent) {
			btnHand.setOnCheckedChangeListener(null);
			btnDraw.setOnCheckedChangeListener(null);
			btnDrawColor.setOnCheckedChangeListener(null);
			btnErase.setOnCheckedChangeListener(null);
			btnDelete.setOnCheckedChangeListener(null);
			btnObjects.setOnCheckedChangeListener(null);
		}
		btnHand.setChecked(false);
		btnDraw.setChecked(false);
		btnDrawColor.setChecked(false);
		btnErase.setChecked(false);
		btnDelete.setChecked(false);
		btnObjects.setChecked(false);
		if (button != null)
			button.setChecked(true);
		if (disableCheckHandlerEvent) {
			setButtonImage(btnHand, false);
			setButtonImage(btnDraw, false);
			setButtonImage(btnDrawColor, false);
			setButtonImage(btnErase, false);
			setButtonImage(btnDelete, false);
			setButtonImage(btnObjects, false);
			setButtonImage(button, true);
			btnHand.setOnCheckedChangeListener(btnHandCheckChanged);
			btnDraw.setOnCheckedChangeListener(btnDrawCheckChanged);
			btnDrawColor.setOnCheckedChangeListener(btnDrawColorCheckChanged);
			btnErase.setOnCheckedChangeListener(btnEraseCheckChanged);
			btnDelete.setOnCheckedChangeListener(btnDeleteCheckChanged);
			btnObjects.setOnCheckedChangeListener(btnObjectsCheckChanged);
		}
	}
	
	/**
	 * Matches by reference against the six toggle fields; any other button, including null, is
	 * ignored.
	 */
	private void setButtonImage(ToggleButton button, boolean selected) {
		if (button == btnHand) {
			button.setBackgroundResource(selected ? R.drawable.button_handon : R.drawable.button_hand);
		}
		else if (button == btnDraw) {
			button.setBackgroundResource(selected ? R.drawable.button_drawon : R.drawable.button_draw);
		}
		else if (button == btnDrawColor) {
			button.setBackgroundResource(selected ? R.drawable.button_drawcoloron : R.drawable.button_drawcolor);
		}
		else if (button == btnErase) {
			button.setBackgroundResource(selected ? R.drawable.button_eraseon : R.drawable.button_erase);
		}
		else if (button == btnDelete) {
			button.setBackgroundResource(selected ? R.drawable.button_deleteon : R.drawable.button_delete);
		}
		else if (button == btnObjects) {
			button.setBackgroundResource(selected ? R.drawable.button_objectson : R.drawable.button_objects);
		}
	}
		
	/**
	 * Needs the RotationAnimation set in addGraph or by an earlier tap. Example: an object at 90
	 * degrees animates from 90 to 135; fill-after keeps it there, and the angle keeps growing past
	 * 360 without wrapping.
	 */
	private void rotateView(View view) {
		// Rotate a further 45 degrees from the current end position
		RotationAnimation anim = (RotationAnimation) view.getAnimation();
		float fromDegree = anim.ToDegree;
		float toDegree = anim.ToDegree + 45f;
		rotateView(view, fromDegree, toDegree);
	}
	
	private void rotateView(final View view, final float fromDegree, final float toDegree) {
		// Posted to the UI thread because addGraph calls this from the background loading thread.
		runOnUiThread(new Runnable() {
    		public void run() {
    			RotationAnimation anim = new RotationAnimation(fromDegree, toDegree);
    			anim.setFillAfter(true);
    			view.setAnimation(anim);
    			anim.setAnimationListener(new Animation.AnimationListener() { // Handler to control behaviour at end of animation	
    				@Override
    				public void onAnimationStart(Animation animation) {
    					// Not needed
    				}
    				@Override
    				public void onAnimationRepeat(Animation animation) {
    					// Not needed
    				}
    				@Override
    				public void onAnimationEnd(Animation animation) {
    					// Refreshes the view and the map at the end so the rotated image is drawn
    					// cleanly at its final angle.
    					view.requestLayout();
    					view.invalidate();
    					imgMap.invalidate();
    				}
    			});
    			// setAnimation only schedules the animation; invalidating makes it start on the
    			// next draw.
    			view.requestLayout();
				view.invalidate();
				imgMap.invalidate();				
    		}
    	});
	}
	
	/**
	 * getMap() returns null until the fragment is ready, so this polls every 500 ms. It stops after
	 * setUpMap has set googleMapIsLoaded, or when the screen is destroyed.
	 */
	private void startLoadGoogleTimer() {
		// The task re-posts itself until setUpMapIfNeeded has succeeded.
		Runnable loadTimerTask = new Runnable() {
		  @Override   
		  public void run() {
		      setUpMapIfNeeded();
		      
		      if (!googleMapIsLoaded) {
				  // Check Map every 500ms
				  googleLoadTimer.postDelayed(this, 500);
		      }
		  }
		};
		googleLoadTimer.postDelayed(loadTimerTask, 500);
	}

    /**
     * Obtains the map from the {@link SupportMapFragment} and sets it up, unless this
     * has already been done.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (!googleMapIsLoaded) {
	        // getMap returns null while the fragment is still being created, so this can fail
	        // several times before it succeeds.
	        if (googleMap == null) {
	            // Try to obtain the map from the SupportMapFragment.    
	        	if (mapFragment != null)
	        		googleMap = mapFragment.getMap();
	            // Check if we were successful in obtaining the map.
	            if (googleMap != null) {
	                setUpMap();
	            }
	        }
        }
    }

    /**
     * Disables the map controls and gestures and applies the map type and camera position
     * of the selected map.
     */
    private void setUpMap() {
    	
    	// The map serves as a fixed background: location, controls and all gestures are off so it
    	// cannot be moved under objects placed by screen percentage.
    	if (googleMap != null) {
	    	
    		googleMap.setMyLocationEnabled(false);
    		googleMap.getUiSettings().setZoomControlsEnabled(false);
    		googleMap.getUiSettings().setCompassEnabled(false);
    		googleMap.getUiSettings().setAllGesturesEnabled(false);
    		
    		// The map type and camera come from the selected map's settings; without settings only
    		// the controls are changed.
    		if (map.MapSettings != null) {
	    		googleMap.setMapType(map.MapSettings.MapType);
	    		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(map.MapSettings.GoogleMapPosition));    		
    		}
    		
    		// Set last, after configuration, so polling stops only once the map is fully set up.
    		googleMapIsLoaded = true;
    	}
    }
    
    private void goBack() {
    	// Closes this screen and returns to the previous activity on the back stack.
    	finish();
    }
}
