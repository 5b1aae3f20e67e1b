/*
 * Holds one shared SQLite connection to data.db in the app's files directory. Callers get the
 * instance through getInstance, call open before using getDatabase or execSql, and call close to
 * release the handle; a later open reopens it.
 */
package org.privorio.gamingcheats.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.privorio.gamingcheats.Logger;

public class DatabaseManager {
	/**
	 * Built on the first getInstance call; the context given then is kept, and contexts passed on
	 * later calls are ignored.
	 */
	private static DatabaseManager instance = null;
	private SQLiteDatabase database;
	private Context context;
	
	private DatabaseManager(Context context) {
		this.context = context;
	}

	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	private String getDatabasePath(){
		return context.getFilesDir().getAbsolutePath() + "/data.db";
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	public boolean execSql(String sql) {
		// Returns false before a successful open, as well as when the statement throws.
		if (database == null) {
			return false;
		}
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public boolean open() {
		// A live handle is reused, so repeated calls do nothing further.
		if (database == null || ! database.isOpen()) {
			try {
				// OPEN_READWRITE opens without creating the file, so a missing file throws and falls
				// through to create it.
				database = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				try {
					database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(), null);
				} catch (Exception e2) {
					Logger.logException(e2);
					return false;
				}
			}
		}
		return true;
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}

}
