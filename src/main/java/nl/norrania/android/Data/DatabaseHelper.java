package nl.norrania.android.Data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nl.norrania.android.Helpers.SettingsHelper;

/**
 * Serves a prebuilt SQLite file from assets; the file name and the schema version are both tied to
 * the build version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Static and set by every constructor; the path helpers depend on at least one instance having
	 * been created.
	 */
	private static String DB_PATH;
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	public DatabaseHelper(Context context) {

		// The version goes into the file name, so a new build version opens a different file
		// instead of upgrading the old one.
		super(context, getDbName(context), null, SettingsHelper.GetBuildVersion(context));
		this.myContext = context;
		
		File dbfile = context.getDatabasePath(getDbName(context));
        DB_PATH = dbfile.getParent();
        if (!DB_PATH.endsWith("/"))
        {
        	DB_PATH = DB_PATH + "/";
        }
	}

	/**
	 * Copies the asset database only when no openable file exists at the versioned path.
	 */
	public void createDataBase() throws Exception {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method an empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {
				StaticData.AddLog("DatabaseHelper.createDataBase - Exception:" + e.toString());
				// A failed copy becomes an Error, which most catch blocks written for Exception
				// will not catch.
				throw new Error("Er is een fout opgetreden tijdens het kopiëren van de database");
			}
		}

	}

	/**
	 * Deletes the file for the given build version, not the current one; returns false if it was
	 * not there.
	 */
	public boolean Deletedatabase(int databaseVersion) {

		return myContext.deleteDatabase(getDatabasePath(databaseVersion));
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			// Any failure to open, including a corrupt file, counts as not existing and leads to a
			// recopy.
			checkDB = SQLiteDatabase.openDatabase(getDatabasePath(myContext), null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring ByteStream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(SettingsHelper.DB_NAME);

        String outFileName = getDatabasePath(myContext); 

		// Open the empty db as the output stream
		File f = new File(DB_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}

		FileOutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, and > 0 also stops on that value.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		myDataBase = SQLiteDatabase.openDatabase(getDatabasePath(myContext), null,
				SQLiteDatabase.OPEN_READONLY);

	}
	
	private static String getDbName(Context ctx) {
		return getDbName(SettingsHelper.GetBuildVersion(ctx));
	}
	
	/**
	 * Example: version 7 gives "7_" followed by SettingsHelper.DB_NAME.
	 */
	private static String getDbName(int version) {
		return version + "_" + SettingsHelper.DB_NAME;
	}

	private static String getDatabasePath(Context ctx) {
		return getDatabasePath(SettingsHelper.GetBuildVersion(ctx));
	}
	
	private static String getDatabasePath(int version) {
		return DB_PATH + getDbName(version);
			
	}

	/**
	 * Closes the database opened by openDataBase as well as the one held by the framework.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Empty because the schema arrives with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
