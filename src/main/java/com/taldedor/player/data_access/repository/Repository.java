/*
 * Lazily creates one PlayerDB helper and one writable SQLiteDatabase, held in static fields shared
 * by every subclass; openDatabase must run before db is used.
 */
package com.taldedor.player.data_access.repository;

import android.database.sqlite.SQLiteDatabase;

public class Repository {
    protected static SQLiteDatabase db;
    protected static PlayerDB dbConnection;

    // The shared database stays open between calls.
    protected void closeDatabase() {}

    protected void openDatabase() {
        if (dbConnection == null) {
            dbConnection = new PlayerDB();
        }
        if (db == null) {
            db = dbConnection.getWritableDatabase();
        }
    }
}
