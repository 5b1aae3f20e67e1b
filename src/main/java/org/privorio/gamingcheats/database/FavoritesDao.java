/*
 * Stores favorite cheat entries in a favorites table, using the shared connection from
 * DatabaseManager, which must already be open. createTableIfMissing should run before the other
 * methods. insert2 checks exists before inserting, and getAll and getById rebuild CheatEntry
 * objects from the five stored columns.
 */
package org.privorio.gamingcheats.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class FavoritesDao {
	private String[] columns = new String[] {"_id", "game", "platform", "img", "text"};
	
	public void createTableIfMissing(Context context){
		try {
			// A query that matches no rows tells whether the table exists: only a missing table
			// makes it throw, and the catch then creates the table.
			Cursor c = DatabaseManager.getInstance(context).getDatabase().rawQuery("SELECT _id FROM favorites WHERE _id < 1", null);
			c.close();
		} catch(Exception e) {
			DatabaseManager.getInstance(context).execSql("create table favorites ( _id INTEGER PRIMARY KEY, game VARCHAR(512), platform VARCHAR(64), img VARCHAR(32), text TEXT);");
		}
	}
	
	public void deleteById(Context context, long id){
		DatabaseManager.getInstance(context).getDatabase().delete("favorites", "_id = " + id, null);
	}

	
	public boolean insert2(Context context, CheatEntry cheat){
		ContentValues values = new ContentValues();
		values.put("_id", cheat.getId());
		values.put("game", cheat.getGame());
		values.put("platform", cheat.getPlatform());
		values.put("img", cheat.getImg());
		values.put("text", cheat.getText());

		// The caller's id is stored as the primary key, so a second insert with the same id
		// returns false and leaves the stored row unchanged.
		if (!exists(context, cheat.getId())) {
			DatabaseManager.getInstance(context).getDatabase().insert("favorites", null, values);
			return true;
		}
		return false;
	}
	
	public ArrayList<CheatEntry> getAll(Context context){
		ArrayList<CheatEntry> cheats = new ArrayList<CheatEntry>();
		// Rows come back sorted by game, then platform.
		Cursor c = DatabaseManager.getInstance(context).getDatabase().query("favorites", columns, null, null, null, null, "game,platform");
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			// Only the five stored columns come from the row; the constructor's remaining
			// arguments are filled with -1.
			cheats.add(new CheatEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), -1, Long.valueOf(-1), -1, c.getString(4)));
			c.moveToNext();
		}
		c.close();	
		return cheats;
	}
	
	public boolean exists(Context context, long id){
		Cursor c = DatabaseManager.getInstance(context).getDatabase().query("favorites", columns, "_id = " + id, null, null, null, null);
		if (c.getCount() > 0){
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	
	public CheatEntry getById(Context context, long id) {
		Cursor c = DatabaseManager.getInstance(context).getDatabase().query("favorites", columns, "_id = " + id, null, null, null, null);
		c.moveToFirst();
		// A missing id gives a count of zero, and the method then returns null.
		if (c.getCount() == 1){
			CheatEntry cheat = new CheatEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), -1, Long.valueOf(-1), -1, c.getString(4));
			c.close();
			return cheat;
		}
		c.close();
		return null;
	}
}
