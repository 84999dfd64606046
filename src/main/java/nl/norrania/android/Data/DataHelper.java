/*
 * Runs in-memory lookups over lists already loaded from the database. The find-by-id methods
 * return the first element whose id matches, or null when none does. The filter methods build a
 * new list of the matching elements in input order, which is empty when nothing matches. Each call
 * scans the whole list.
 */
package nl.norrania.android.Data;

import java.util.ArrayList;
import java.util.List;

import nl.norrania.android.Model.Graph;
import nl.norrania.android.Model.GraphCategory;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapCategory;
import nl.norrania.android.Model.MapGraph;

public class DataHelper {

	public static MapCategory GetMapCategory(List<MapCategory> categories, int id) {
		for(MapCategory category : categories) {
			// Returns on the first match, so when ids are duplicated the later entries are never
			// reached.
			if(category.CategoryId == id) return category;
		}
		return null;
	}
	
	public static Map GetMap(List<Map> maps, int id) {
		for(Map map : maps) {
			if(map.MapId == id) return map;
		}
		return null;
	}
	
	public static List<Map> GetMapsForCategory(List<Map> maps, int categoryId) {
		List<Map> returnMaps = new ArrayList<Map>();
		for(Map map : maps) {
			if(map.CategoryId == categoryId) returnMaps.add(map);
		}
		return returnMaps;
	}
	
	public static List<Graph> GetGraphsForCategory(List<Graph> graphs, int categoryId) {
		List<Graph> returnGraphs = new ArrayList<Graph>();
		for(Graph graph : graphs) {
			if(graph.CategoryId == categoryId) returnGraphs.add(graph);
		}
		return returnGraphs;
	}
	
	public static Graph  GetGraph(List<Graph> graphs, int id) {
		for(Graph graph : graphs) {
			if(graph.GraphId == id) return graph;
		}
		return null;
	}
	
	public static MapGraph GetMapGraph(List<MapGraph> mapGraphs, int id) {
		for(MapGraph mapgraph : mapGraphs) {
			if(mapgraph.MapGraphId == id) return mapgraph;
		}
		return null;
	}
	
	public static List<GraphCategory> GetVisibleGraphCategories(List<GraphCategory> categories) {
		List<GraphCategory> returnCategories = new ArrayList<GraphCategory>();
		for(GraphCategory category : categories) {
			// Keeps only categories flagged visible; the input list is left unchanged.
			if(category.IsVisible) returnCategories.add(category);
		}
		return returnCategories;
	}
}
