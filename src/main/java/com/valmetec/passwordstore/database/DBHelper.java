package com.valmetec.passwordstore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Creates the database that DBAdapter works on: one table, accounts. */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "passwordstore.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so an installed
     * table would keep its old columns.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or uniqueness: two rows may share a service, yet the tests update and delete rows
        // by service.
        db.execSQL("create table accounts (service text, username text, password text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far: nothing to migrate.
    }

}
