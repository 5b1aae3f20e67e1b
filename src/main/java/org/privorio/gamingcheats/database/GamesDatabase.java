/*
 * Runs name searches against the games table of a database opened through BaseDatabaseHelper under
 * the name games, version 1.
 */
package org.privorio.gamingcheats.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.privorio.gamingcheats.sqlite.base.BaseDatabaseHelper;

public class GamesDatabase extends BaseDatabaseHelper {
    public GamesDatabase(Context context){
        super(context, "games", null, 1);
    }

    public Cursor searchGames(String search)
    {
        String query = "SELECT _id,name FROM games";
        if (search != null) {
            // The trimmed text is wrapped in % wildcards and bound as an argument, so "zel"
            // matches any name containing zel; a null search lists every game.
            search = "%" + search.trim() + "%";
            query += " WHERE name LIKE ?";
        }

        String[] args = (search == null) ? null : new String[] { search };

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, args);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }
        }
        catch(SQLException e){
            // A failed query returns null, so callers must check for null before reading the
            // cursor.
            return null;
        }
        return null;
    }
}
