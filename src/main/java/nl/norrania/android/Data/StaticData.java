/*
 * Caches map categories, maps and a draw-color palette in static fields, so all instances share
 * them and each is built once per process, on first request. It also keeps an in-memory log that
 * collects timestamped messages only while SettingsHelper.DebugMode is set.
 */
package nl.norrania.android.Data;

import android.content.Context;
import android.graphics.Color;

import be.galvevo.android.VerkeerBElite.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import nl.norrania.android.Helpers.SettingsHelper;
import nl.norrania.android.Model.DrawColor;
import nl.norrania.android.Model.Map;
import nl.norrania.android.Model.MapCategory;

public class StaticData {
	
	private final Context ctx;
	
	private static List<MapCategory> mapCategories;
	private static List<Map> maps;
	private static List<DrawColor> colors;
	private static List<String> log;
	
	public StaticData(Context context) {
		this.ctx = context;
	}
	
	/**
	 * The first call loads from the database through Repository; after that the cached list is
	 * returned whatever context was passed.
	 */
	public List<MapCategory> GetMapCategories() {
		if(mapCategories == null) {
			Repository rep = new Repository(ctx);
			mapCategories = rep.GetMapCategories();
		}
		return mapCategories;
	}
	
	public List<Map> GetMaps() {
		if(maps == null) {
			Repository rep = new Repository(ctx);
			maps = rep.GetMaps();
		}
		return maps;
	}
	
	public List<DrawColor> GetColors(Context context) {
		if(colors == null) {
			colors = new ArrayList<DrawColor>();
			// Palette order is fixed: black, blue, red, yellow. Each entry pairs a localized name,
			// a drawable and a Color value.
			colors.add(new DrawColor(context.getString(R.string.color_black), R.drawable.drawcolorblack, Color.BLACK));
			colors.add(new DrawColor(context.getString(R.string.color_blue), R.drawable.drawcolorblue, Color.BLUE));
			colors.add(new DrawColor(context.getString(R.string.color_red), R.drawable.drawcolorred, Color.RED));
			colors.add(new DrawColor(context.getString(R.string.color_yellow), R.drawable.drawcoloryellow, Color.YELLOW));
		}
		return colors;
	}
	
	public static List<String> GetLog() {
		return log;
	}
	
	public static void AddLog(String msg) {
		if(SettingsHelper.DebugMode) {
			if(log == null) log = new ArrayList<String>();
			log.add(GetDateString("dd-MM-yyyy HH:mm:ss") + ": " + msg);
		}
	}
	
	/**
	 * After clearing, GetLog returns null until AddLog runs again in debug mode.
	 */
	public static void ClearLog() {
		log = null;
	}
	
	public static String GetDateString(String format) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		
		return sdf.format(cal.getTime());
	}
}
