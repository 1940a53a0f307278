/*
 * Opens the SQLite database that stores advert event logs and creates its single table on first
 * open; with the version fixed at 1, the create statement runs only when the database file does
 * not yet exist.
 */
package com.torderix.metro.bwtadui.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bwt_advert.db";
    private static final int CURRENT_VERSION = 1;
    public static final String TABLE_NAME = "bwtadvertlogs";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns match what UpdateAdvertDao writes; state holds 0 for a logged event and 1 once
        // the row is marked for upload.
        db.execSQL("create table " + TABLE_NAME + " (id integer primary key autoincrement, event_type text, advertisement_id text, adspace_code text,event_time integer, adMateriel_id integer, state integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
