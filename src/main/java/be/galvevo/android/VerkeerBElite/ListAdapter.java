/*
 * Builds one list row per map category, filling the row's button slots with that category's maps.
 * Each button shows a thumbnail sized to the screen width and the map's name. A click looks the
 * map up again by the id stored in its tag, then opens either the interactive map screen or the
 * plain map screen, depending on the map's sort order text. Extra rows of buttons are shown only
 * when the category has enough maps to fill them.
 */
package be.galvevo.android.VerkeerBElite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import nl.norrania.android.Data.DataHelper;
import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Helpers.ImageHelper;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapCategory;

public class ListAdapter extends ArrayAdapter<MapCategory> {
	  private final Context context;
	  private final List<MapCategory> categories;
	  private final List<Map> maps;

	  /**
	   * Read once in the constructor; thumbnails are 18% of this width, so 1080 px gives 194 px
	   * squares.
	   */
	  private int screenWidth;
	  
	  public ListAdapter(Context context, List<MapCategory> categories, List<Map> maps) {
	    super(context, R.layout.listrow, categories);
	    
	    this.context = context;
	    this.categories = categories;
	    this.maps = maps;
	    
	    this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;	    
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  
		RelativeLayout rowView;
		if(convertView == null) {		  
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    rowView = (RelativeLayout) inflater.inflate(R.layout.listrow, parent, false);
		}
		else {
			rowView = (RelativeLayout) convertView;
		}
		
		final MapCategory cat = this.categories.get(position);		    
		List<Map> maps = DataHelper.GetMapsForCategory(this.maps, cat.CategoryId);
		TextView tv = (TextView) rowView.findViewById(R.id.listrow_title);
		tv.setText(cat.Name);
		
		// Collects the row's LinearLayout children, which serve as button slots, in layout order.
		// The category must not have more maps than there are slots, or get(index) below throws.
		List<View> listbuttons = ControlsHelper.GetControlsOfType(rowView,  new LinearLayout(context));
		
		// All slots are hidden first, because a recycled row may still show buttons from another
		// category.
		for(View view : listbuttons) {
			view.setVisibility(View.INVISIBLE);
		}
		
		int index = 0;
		for(final Map map : maps) {
			View buttonView = listbuttons.get(index);
			buttonView.setVisibility(View.VISIBLE);
			
			ImageView btn = (ImageView) buttonView.findViewById(R.id.listbutton_image);		
			// Thumbnails are read from the "App/" asset folder, and the context must be an
			// Activity for this cast.
			btn.setImageBitmap(ImageHelper.GetBitmapFromAsset((Activity)context, "App/" + map.ThumbImageFileName));
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
			lp.width = (int)(this.screenWidth * 0.18f);
			lp.height = lp.width;
			// The map id is stored as the tag, so the click handler finds the map by id instead of
			// keeping this loop's object.
			btn.setTag(map.MapId);
			
		    btn.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
					ControlsHelper.AddTouchStateToImageView((Activity)context, (ImageView)v);
					
					Intent i = null;
					int mapId = (Integer) v.getTag();
					Map map = DataHelper.GetMap(new StaticData(context).GetMaps(), mapId);
					
					// A sort order that is null or lacks "maps" opens the plain map screen; a sort
					// order containing "maps" opens the interactive one. Both get the id as
					// "mapId".
					if(map.SortOrder == null || map.SortOrder.indexOf("maps") == -1) {
				  		i = new Intent();
						i.setClassName(context, MapActivity.class.getName());
				  		i.putExtra("mapId", mapId);  
					}
					else if(map.SortOrder.indexOf("maps") != -1 ) {
				  		i = new Intent();
						i.setClassName(context, InteractiveMapActivity.class.getName());
				  		i.putExtra("mapId", mapId);  
					}
					
					if( i != null) {
						context.startActivity(i);
					}
				}			    	
		    });
			
			TextView lbl = (TextView) buttonView.findViewById(R.id.listbutton_label);		
			lbl.setText(map.Name);

			index++;
		}
		
		// Rows 2 and 3 hold four buttons each beyond the first four. For example, 6 maps shows row
		// 2 and hides row 3, while 9 maps shows both.
		rowView.findViewById(R.id.listrow_row2).setVisibility(View.GONE);
		rowView.findViewById(R.id.listrow_row3).setVisibility(View.GONE);
		
		if(maps.size() > 4) {
			rowView.findViewById(R.id.listrow_row2).setVisibility(View.VISIBLE);
		}
		
		if(maps.size() > 8) {
			rowView.findViewById(R.id.listrow_row3).setVisibility(View.VISIBLE);    			
		}
		
		return rowView;
	  }
}
