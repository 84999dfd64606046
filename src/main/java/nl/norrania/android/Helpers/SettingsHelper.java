/*
 * Holds static app settings: fixed feature flags and header colors, lite or full type taken from
 * the app name, manifest version data, screen density, and a cached GPS feature check.
 */
package nl.norrania.android.Helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import be.galvevo.android.VerkeerBElite.R;

import nl.norrania.android.Data.StaticData;

public class SettingsHelper {

	public static boolean SettingsEnabled()
	{
		return true;
	}
		
	//	Whether the icon list is used as startup view
	public static boolean UseIconListAsStartupView()
	{
		return false;
	}

	public static boolean UseInfoIconImage()
	{
		return false;
	}

	//	Tinting the background of the navigation header
	public static int GetNavigationTintTopColor()
	{
		// The top and bottom colors form the header gradient drawn by ControlsHelper.SetHeader.
		return Color.rgb(252, 184, 19);
	}
	
	public static int GetNavigationTintBottomColor()
	{
		return Color.rgb(168, 123, 5);
	}

	public static int GetActivityBackColor()
	{
		return Color.rgb(240, 240, 240);
	}

	//	Debug mode
	public static boolean DebugMode = false;
	
	//	Get whether this is a lite version (1) or not (2)
	public static int GetVersionType(final Context context)
	{
		final String applicationName = context.getString(R.string.app_name);
		// The search of app_name is case-sensitive: a name containing lowercase "lite" gives 1,
		// and any other name gives 2.
		if (applicationName.indexOf("lite") != -1)
		{
			return 1;
		}
		return 2;
	}
	
	//	Database name
	public static String DB_NAME = "NorraniaVerkeer.db";

	//	Get android manifest buildnumber
	public static int GetBuildVersion(final Context context)
	{
		int version = 0;
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			// Returns 0 if the package lookup fails; the error is logged.
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			StaticData.AddLog(e.getLocalizedMessage());
		}
		return version;
	}

	//	Get android manifest versionnumber
	public static String GetVersion(final Context context)
	{
		String version = null;
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			// Stays null if the package lookup fails.
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			StaticData.AddLog(e.getLocalizedMessage());
		}
		return version;
	}
	
	//	Get current screen density
	public static float GetDensity(final Context context){
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// density equals densityDpi / 160; for example, it is 1.5 on a 240 dpi screen.
		return metrics.density;
	}
	
	//	Check for GPS
	static private boolean gpsChecked = false;
	static private boolean hasGps = false;
	public static boolean HasGPS(final Context context)
	{
		// The first call's answer is kept in static fields for the rest of the process, so later
		// calls skip the PackageManager.
		if (!gpsChecked)
		{
			gpsChecked = true;
			hasGps = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		}
		return hasGps;
	}
}
