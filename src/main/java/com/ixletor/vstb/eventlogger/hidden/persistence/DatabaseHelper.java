/*
 * Creates the SQLite schema for logged events: one table with an autoincrementing id, the event
 * text and an integer status. The table is built on the first open, and version upgrades leave it
 * unchanged.
 */
package com.ixletor.vstb.eventlogger.hidden.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * package access level
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * AUTOINCREMENT never reuses ids, so ordering by _id gives insertion order.
     */
    static final String CREATE_EVENT_TABLE =
            "CREATE TABLE " + "logged_events" + " ("
                    + EventTableColumns.ID + " INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT,"
                    + EventTableColumns.EVENT + " TEXT NOT NULL,"
                    + EventTableColumns.STATUS + " INTEGER NOT NULL)";


    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SQLiteInstrumentation.execSQL(db, CREATE_EVENT_TABLE);

    }

    /**
     * There is no migration here, so raising the version keeps the existing table and rows as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to migrate
    }

}
