/*
 * Reads and writes service, username and password rows in the "accounts" table of a SQLite
 * database. open() must run before any other call, because it sets the database field that every
 * other method uses; close() releases it.
 */
package com.valmetec.passwordstore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {

    private DBHelper dbh;
    private SQLiteDatabase database;

    public DBAdapter(Context context) {
        dbh = new DBHelper(context);
    }

    public void open() {
        database = dbh.getWritableDatabase();
    }

    /**
     * Each getter's result is converted with toString, so none of the getters may return null.
     */
    public void insert(DataValues dv) {
        ContentValues values = new ContentValues();
        values.put("service", dv.getService().toString());
        values.put("username", dv.getUsername().toString());
        values.put("password", dv.getPassword().toString());
        database.insert("accounts", null, values);
    }

    public void update(String service, String username, String password) {
        ContentValues data = new ContentValues();
        data.put("service", service);
        data.put("username", username);
        data.put("password", password);
        // Rows match on service alone, so every row with that service gets the new username and
        // password.
        database.update("accounts", data,
                "service= ?", new String[] { service });
    }

    public void close() {
        database.close();
    }

    public Cursor getFetch() {
        return database.query("accounts", null,
                null, null, null, null, null);
    }

    /**
     * Removes every row whose service equals target.
     */
    public void delete(String target) {
        database.delete("accounts", "service= ?", new String[] { target });
    }
    public void deleteall() {
        database.delete("accounts", null, null);

    }
    /**
     * The cursor holds one row with one column, the count, and must be moved to its first row
     * before reading.
     */
    public Cursor getCount() {
        String query = "Select count(*) from accounts";
        return database.rawQuery(query, null);
    }

}
