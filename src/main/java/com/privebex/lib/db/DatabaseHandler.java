/*
 * Opens the SDK database under the configured name and creates its three tables; the helpers run
 * SQL on a writable or readable handle fetched on each call.
 */
package com.privebex.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privebex.lib.database.DatabaseConfig;

/**
 * The payment SDK's SQLite database: paid records (p_paid_records), owned items (p_items_pd) and
 * orders waiting for upload (p_orders_to_c).
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade rerun onCreate; IF NOT EXISTS then adds only the missing tables
     * and leaves existing tables and their columns as they are.
     */
    private static final int VERSION = 1;

    public DatabaseHandler(Context context) {
        super(context, DatabaseConfig.getDatabaseName(), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS p_paid_records(_date TEXT, _method INTEGER, _amount_paid REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS p_items_pd(_identifier TEXT, _deid TEXT)");
        // AUTOINCREMENT keeps _id values from being reused after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS p_orders_to_c(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " method TEXT, type TEXT, price TEXT, extras TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Runs a statement that returns nothing, with bindArgs for its ? marks. */
    public void execute(String sql, Object[] bindArgs) {
        // A null array becomes an empty one, because execSQL with bind arguments rejects null.
        getWritableDatabase().execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The caller owns the cursor and must close it.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /** Returns the new row id, or -1. */
    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /** Returns the number of rows deleted. */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
