/*
 * SQLite helper for a database whose schema and data come from the asset "<name>.sql". The asset
 * is read as UTF-8 when the database is first created, and each non-blank line is executed as one
 * statement. A statement spread over several lines would therefore be run in pieces.
 */
package org.privorio.gamingcheats.sqlite.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A database that ships with the app as the asset "name.sql", one statement a line, run when
 * the database is created.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private final String name;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // try-with-resources closes the asset reader whether or not a statement fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name + ".sql"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so only statements reach execSQL.
                if (!line.trim().isEmpty())
                    db.execSQL(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset stops creation with an unchecked exception that names
            // the database.
            throw new IllegalStateException("database " + name + " can't be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
