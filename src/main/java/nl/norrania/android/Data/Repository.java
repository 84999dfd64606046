/*
 * Reads maps, graphs, their categories and the placements of graphs on maps from the local SQLite
 * database into plain model objects. Every query goes through getResult, which opens the database
 * through a new DatabaseHelper and returns a cursor already on its first row. Each reader then
 * walks the cursor until isAfterLast, copies columns by their position in the SELECT list and
 * closes the cursor. Most queries keep only rows whose AppVersionType is at or below the version
 * type from SettingsHelper, so results depend on the installed app variant.
 */
package nl.norrania.android.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.norrania.android.Helpers.SettingsHelper;
import nl.norrania.android.Model.Graph;
import nl.norrania.android.Model.GraphCategory;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapCategory;
import nl.norrania.android.Model.MapGraph;

public class Repository {
	private final Context ctx;
	
	public Repository(Context context) {
		this.ctx = context;
	}
	
	public List<MapCategory> GetMapCategories() {
		List<MapCategory> categories = new ArrayList<MapCategory>();

		// Example: if GetVersionType returns 1, categories with AppVersionType 0 or 1 are read and
		// those with 2 are skipped. Results are sorted by SortOrder, then by Name.
		Cursor cursor = getResult("SELECT C._id, C.Name, C.SortOrder FROM Category C WHERE C.AppVersionType <= ? ORDER BY C.SortOrder, C.Name", new String[] { String.valueOf(SettingsHelper.GetVersionType(ctx)) });
		
		while (!cursor.isAfterLast()) {
			MapCategory category = new MapCategory();

			// Column indexes follow the order of the SELECT list, so adding or reordering selected
			// columns means changing these indexes too.
			category.CategoryId = cursor.getInt(0);
			category.Name = cursor.getString(1);
			category.SortOrder = cursor.getString(2);

			categories.add(category);

			cursor.moveToNext();
		}

		cursor.close();

		return categories;
	}
	
	public List<Map> GetMaps() {
		List<Map> maps = new ArrayList<Map>();
		Cursor cursor = getResult("SELECT M._id, M.CategoryId, M.Name, M.ImageFileName, M.ThumbImageFileName, M.SortOrder FROM Map M WHERE M.AppVersionType <= ? ORDER BY M.SortOrder, M.Name", new String[] { String.valueOf(SettingsHelper.GetVersionType(ctx)) });
		
		while (!cursor.isAfterLast()) {
			Map map = new Map();

			map.MapId = cursor.getInt(0);
			map.CategoryId = cursor.getInt(1);
			map.Name = cursor.getString(2);
			map.ImageFileName = cursor.getString(3);
			map.ThumbImageFileName = cursor.getString(4);
			map.SortOrder = cursor.getString(5);

			maps.add(map);

			cursor.moveToNext();
		}

		cursor.close();

		return maps;
	}
	
	public List<GraphCategory> GetGraphCategories() {
		List<GraphCategory> categories = new ArrayList<GraphCategory>();
		Cursor cursor = getResult("SELECT C._id, C.Name, C.SortOrder, C.IsVisible FROM GraphCategory C WHERE C.AppVersionType <= ? ORDER BY C.SortOrder, C.Name", new String[] { String.valueOf(SettingsHelper.GetVersionType(ctx)) });
		
		while (!cursor.isAfterLast()) {
			GraphCategory category = new GraphCategory();

			category.CategoryId = cursor.getInt(0);
			category.Name = cursor.getString(1);
			category.SortOrder = cursor.getString(2);
			// Only a stored value of exactly 1 counts as visible; 0 or any other number gives
			// false.
			category.IsVisible = cursor.getInt(3) == 1;

			categories.add(category);

			cursor.moveToNext();
		}

		cursor.close();

		return categories;
	}
	
	public List<Graph> GetGraphs() {
		List<Graph> graphs = new ArrayList<Graph>();

		Cursor cursor = getResult("SELECT G._id, G.CategoryId, G.Name, G.ImageFileName, G.ThumbImageFileName, G.SortOrder FROM Graph G WHERE G.AppVersionType <= ? ORDER BY G.SortOrder, G.Name", new String[] { String.valueOf(SettingsHelper.GetVersionType(ctx)) });

		while (!cursor.isAfterLast()) {
			Graph graph = new Graph();

			graph.GraphId = cursor.getInt(0);
			graph.CategoryId = cursor.getInt(1);
			graph.Name = cursor.getString(2);
			graph.ImageFileName = cursor.getString(3);
			graph.ThumbImageFileName = cursor.getString(4);
			graph.SortOrder = cursor.getString(5);

			graphs.add(graph);

			cursor.moveToNext();
		}

		cursor.close();

		return graphs;
	}
	
	public List<MapGraph> GetMapGraphs() {
		List<MapGraph> mapgraphs = new ArrayList<MapGraph>();
		// There is no version filter and there are no selection arguments here, so placements are
		// returned whatever the app variant.
		Cursor cursor = getResult("SELECT G._id, G.MapId, G.GraphId, G.Xcoordinate, G.Ycoordinate, G.Rotation FROM MapGraph G", null);

		while (!cursor.isAfterLast()) {
			MapGraph mapgraph = new MapGraph();

			mapgraph.MapGraphId = cursor.getInt(0);
			mapgraph.MapId = cursor.getInt(1);
			mapgraph.GraphId = cursor.getInt(2);
			mapgraph.Xcoordinate = cursor.getFloat(3);
			mapgraph.Ycoordinate = cursor.getFloat(4);
			mapgraph.Rotation = cursor.getFloat(5);

			mapgraphs.add(mapgraph);

			cursor.moveToNext();
		}

		cursor.close();

		return mapgraphs;
	}
	
	public List<MapGraph> GetMapGraphObjects(int mapId) {
		List<MapGraph> mapgraphs = new ArrayList<MapGraph>();
		// Only the graph's AppVersionType is checked. The inner join drops placements whose
		// GraphId has no Graph row.
		Cursor cursor = getResult("SELECT M._id, M.MapId, M.GraphId, M.Xcoordinate, M.Ycoordinate, M.Rotation, G.CategoryId, G.Name, G.ImageFileName, G.ThumbImageFileName, G.SortOrder " +
							 "FROM MapGraph M INNER JOIN Graph G ON M.GraphId = G._id " +
							 "WHERE M.MapId = ? AND G.AppVersionType <= ?", new String[] { String.valueOf(mapId), String.valueOf(SettingsHelper.GetVersionType(ctx)) });
		
		while (!cursor.isAfterLast()) {
			MapGraph mapgraph = new MapGraph();

			mapgraph.MapGraphId = cursor.getInt(0);
			mapgraph.MapId = cursor.getInt(1);
			mapgraph.GraphId = cursor.getInt(2);
			mapgraph.Xcoordinate = cursor.getFloat(3);
			mapgraph.Ycoordinate = cursor.getFloat(4);
			mapgraph.Rotation = cursor.getFloat(5);

			mapgraph.Graph = new Graph();
			// The nested Graph takes its id from the placement's GraphId column, which equals
			// G._id through the join condition.
			mapgraph.Graph.GraphId = cursor.getInt(2);
			mapgraph.Graph.CategoryId = cursor.getInt(6);
			mapgraph.Graph.Name = cursor.getString(7);
			mapgraph.Graph.ImageFileName = cursor.getString(8);
			mapgraph.Graph.ThumbImageFileName = cursor.getString(9);
			mapgraph.Graph.SortOrder = cursor.getString(10);

			mapgraphs.add(mapgraph);

			cursor.moveToNext();
		}

		cursor.close();

		return mapgraphs;
	}
	
	private Cursor getResult(String query, String[] selectionArgs) {
		DatabaseHelper dbHelper = new DatabaseHelper(this.ctx);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, selectionArgs);
		// Positioning on the first row lets callers loop on isAfterLast directly; on an empty
		// result isAfterLast is already true, so the loop yields an empty list.
		cursor.moveToFirst();
		
		return cursor;
	}
	
	public void DeleteDatabases() {
		DatabaseHelper dbHelper = new DatabaseHelper(this.ctx);
		// Tries the database files for versions 0 to 4; a failure on one version is logged and the
		// loop goes on to the next.
		for(int i = 0; i < 5; i++) {
    	try {
    		dbHelper.Deletedatabase(i);
        }
	    catch(Exception e) {
	    	StaticData.AddLog(e.toString());
	    }
    }
	}
	
	public void Test() {
		DatabaseHelper dbHelper = new DatabaseHelper(this.ctx);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Steps through every row of the Chapter table, reading column 0 without keeping any
			// value.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM Chapter", null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				cursor.getInt(0);
				cursor.moveToNext();
			}

			cursor.close();
		}
}
