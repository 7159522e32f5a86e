/*
 * Abstract base whose subclasses supply their SQLiteDatabase through openDB.
 */
package com.aldenor.ogplay.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class DBHelper {

    public abstract SQLiteDatabase openDB();

}
