/*
 * Adapts a list of drawing colours to rows of the colour picker layout. Each row shows the
 * colour's name and image. The colour value is stored as the image's tag, and getColor reads it
 * back by position from the same list.
 */
package be.galvevo.android.VerkeerBElite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nl.norrania.android.Model.DrawColor;

public class ColorListAdapter extends ArrayAdapter<DrawColor> {
	  private final Context context;
	  /**
	   * This is the same list passed to the base adapter, so positions here match the adapter's
	   * positions.
	   */
	  private final List<DrawColor> colors;

	  public ColorListAdapter(Context context, List<DrawColor> colorList) {
	    super(context, R.layout.colorpickerrow, colorList);
	    
	    this.context = context;
	    this.colors = colorList;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  
		LinearLayout rowView;
		// A recycled row is reused as is and all its fields are overwritten below, so no old
		// colour data remains visible.
		if(convertView == null) {		  
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    rowView = (LinearLayout) inflater.inflate(R.layout.colorpickerrow, parent, false);
		}
		else {
			rowView = (LinearLayout) convertView;
		}
		
		final DrawColor color = colors.get(position);

		TextView tv = (TextView) rowView.findViewById(R.id.colorpicker_row_name);
		tv.setText(color.Name);
		
		ImageView btn = (ImageView) rowView.findViewById(R.id.colorpicker_row_image);
		btn.setImageResource(color.ImageResourceId);
		// The colour int is kept as the image's tag so click handlers can read it from the view
		// alone.
		btn.setTag(color.Color);
		
		return rowView;
	  }
	  
	  /**
	   * Returns the raw colour value of the entry at the given position; an index outside the list
	   * throws.
	   */
	  public int getColor(int position) {
		  return this.colors.get(position).Color;
	  }
}
