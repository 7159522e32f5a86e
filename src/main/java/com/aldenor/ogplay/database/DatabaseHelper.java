/*
 * Opens the app's SQLite file through one shared SQLiteOpenHelper and creates the country and
 * operator tables from the DAOs' schema strings. A version change wipes the data instead of
 * migrating it. Preferences are cleared except the GCM id, every listed table is dropped, and
 * onCreate builds the empty schema again. Data returns only when insertCountries next runs.
 */
package com.aldenor.ogplay.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    public static final String DATABASE_NAME = "ogplay.db";
    /**
     * Raising this makes the next open call onUpgrade; for example, a device still on version 1
     * has both tables dropped and recreated when it reaches 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static DatabaseHelper databaseHelperInstance = null;
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Lg.d(TAG, "DatabaseHelper Constructor called");
    }
    /**
     * Keeps only the context from the first call; both DAOs reach the database through this one
     * instance.
     */
    public synchronized static DatabaseHelper getDatabaseHelperInstance(final Context context) {
        if (databaseHelperInstance == null) {
            databaseHelperInstance = new DatabaseHelper(context);
        }
        return databaseHelperInstance;
    }

    public static int getDataBaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file has no tables yet; the order of the two creates does not matter
        // because there is no foreign key between them.
        db.execSQL(CountryDao.CREATE_COUNTRY_TABLE);
        db.execSQL(OperatorDao.CREATE_OPERATOR_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Lg.d(TAG, "DatabaseHelper onUpgrade called");
        // Keep the GCM id across the reset of all preferences
        String prefs_gcm = Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_gcm");
        Utility.clearAllSharedPrefData(ApplicationController.getApplicationInstance());
        Utility.putStringValueInSharedPreference(ApplicationController.getApplicationInstance(), "prefs_gcm", prefs_gcm);

        ArrayList<String> arrTblNames = new ArrayList<String>();

        Cursor c = null;
        try {
            // Lists table names from the schema catalog, leaving out names the LIKE pattern
            // matches, sorted alphabetically.
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' order by name", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    arrTblNames.add(c.getString(c.getColumnIndex("name")));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        try {
            for (String tableName : arrTblNames) {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Rebuilds the schema on the same database, so after an upgrade the tables exist but hold
        // no rows.
        onCreate(db);
    }
}
