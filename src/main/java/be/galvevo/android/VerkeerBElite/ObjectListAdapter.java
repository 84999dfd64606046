/*
 * Feeds an expandable list with categories as groups and, under each, the graphs whose CategoryId
 * matches that category. Children are not stored per group: each child method filters the full
 * Graphs list again through DataHelper.GetGraphsForCategory, so a child position indexes into that
 * filtered list, in Graphs order. Rows are inflated from layouts only when no recycled view is
 * passed in. Expanding a group collapses the one expanded before it, so one group stays open at a
 * time.
 */
package be.galvevo.android.VerkeerBElite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.norrania.android.Data.DataHelper;
import nl.norrania.android.Helpers.ImageHelper;
import nl.norrania.android.Model.Graph;
import nl.norrania.android.Model.GraphCategory;

public class ObjectListAdapter extends BaseExpandableListAdapter {
	public List<GraphCategory> Categories;
	public List<Graph> Graphs;
	private Context context;
	private ExpandableListView listView;
	/**
	 * Position of the group expanded last, or -1 before any expansion.
	 */
	private int lastExpandedGroupPosition = -1;

	public ObjectListAdapter(Context context,
			ExpandableListView expandablelistview,
			List<GraphCategory> graphCategories, List<Graph> graphs) {
		this.context = context;
		listView = expandablelistview;
		this.Categories = graphCategories;
		this.Graphs = graphs;
	}

	public Object getChild(int groupPosition, int childPosition) {
		GraphCategory cat = Categories.get(groupPosition);
		List<Graph> objects = DataHelper.GetGraphsForCategory(Graphs, cat.CategoryId);

		return objects.get(childPosition);

	}

	public long getChildId(int groupPosition, int childPosition) {
		GraphCategory cat = Categories.get(groupPosition);
		List<Graph> objects = DataHelper.GetGraphsForCategory(Graphs, cat.CategoryId);

		return objects.get(childPosition).GraphId;

	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GraphCategory cat = Categories.get(groupPosition);
		List<Graph> objects = DataHelper.GetGraphsForCategory(Graphs, cat.CategoryId);

		Graph object = objects.get(childPosition);

		// Inflate only when there is no recycled row to reuse; a reused row keeps its views, which
		// are refilled below.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.objectlistrow, null);
		}

		ImageView iv = (ImageView) convertView.findViewById(R.id.objectlistrow_image);
		TextView tv = (TextView) convertView.findViewById(R.id.objectlistrow_label);
		
		// The cast requires the adapter's context to be an Activity. The thumbnail is read from
		// the assets under App/, so a ThumbImageFileName of x.png loads App/x.png.
		iv.setImageBitmap(ImageHelper
				.GetBitmapFromAsset((Activity) context, "App/"
						+ object.ThumbImageFileName));
		tv.setText(object.Name);

		return convertView;

	}

	public int getChildrenCount(int groupPosition) {
		GraphCategory cat = Categories.get(groupPosition);
		List<Graph> objects = DataHelper.GetGraphsForCategory(Graphs, cat.CategoryId);

		return objects.size();
	}

	public Object getGroup(int groupPosition) {
		return Categories.get(groupPosition);
	}

	public int getGroupCount() {
		return Categories.size();
	}

	public long getGroupId(int groupPosition) {
		GraphCategory cat = Categories.get(groupPosition);
		return cat.CategoryId;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GraphCategory cat = Categories.get(groupPosition);

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.objectlistheader, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.objectlistheader_icon);
		// The caret is set on every bind because a recycled header view may still show the other
		// icon.
		if(isExpanded){
			icon.setImageResource(R.drawable.caratopen);
		}
		else{
			icon.setImageResource(R.drawable.carat);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.objectlistheader_label);
		tv.setText(cat.Name);

		return convertView;
	}

	/**
	 * Ids come from database keys and not from list positions: CategoryId for groups and GraphId
	 * for children.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Expanding the same group again skips the collapse. Example: with group 0 open, expanding
		// group 2 collapses 0 and then records 2.
		if (groupPosition != lastExpandedGroupPosition) {
            listView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
	}

}
