/*
 * Stores and reads the country list in the tbl_country SQLite table, and keeps each country's
 * operators in a second table through OperatorDao. A single, lazily created instance takes its
 * database from the shared DatabaseHelper when it is constructed. insertCountries replaces the
 * contents of both tables in one transaction: it clears them, then writes each country followed by
 * its operators. getSelectedCountry reads one country back by its id and attaches the operators
 * stored under that same id. The two tables are linked only by equal key_country_id text values,
 * with no foreign key.
 */
package com.aldenor.ogplay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.utility.Lg;

import java.util.ArrayList;

public class CountryDao extends DBHelper {
    private static final String TAG = CountryDao.class.getSimpleName();
    private static final String KEY_COUNTRY_CODE = "key_country_code";
    private static final String KEY_COUNTRY_ID = "key_country_id";
    private static final String KEY_COUNTRY_ISD = "key_country_isd";
    private static final String KEY_COUNTRY_NAME = "key_country_name";
    private static final String KEY_COUNTRY_IMAGE = "key_country_image";
    private static final String KEY_SERIAL_ID = "_id";
    private static final String TABLE_NAME = "tbl_country";
    private static final String KEY_CurrencyCode = "key_CurrencyCode";
    /**
     * Schema run by DatabaseHelper.onCreate. No column except _id is unique, so inserting the same
     * country id twice gives two rows rather than a conflict.
     */
    static final String CREATE_COUNTRY_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + KEY_SERIAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                    + KEY_COUNTRY_CODE + " TEXT, "
                    + KEY_COUNTRY_ID + " TEXT, "
                    + KEY_COUNTRY_ISD + " TEXT, "
                    + KEY_COUNTRY_NAME + " TEXT, "
                    + KEY_COUNTRY_IMAGE + " TEXT, "
                    + KEY_CurrencyCode + " TEXT)";
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore the context they pass.
     */
    private static CountryDao mInstance = null;
    private SQLiteDatabase sqliteDatabase = null;
    private Context mContext = null;

    private CountryDao(Context context) {
        // mContext is set before openDB runs because openDB reads it to reach the helper.
        mContext = context;
        sqliteDatabase = openDB();
    }


    /**
     * Synchronized so that two concurrent first calls cannot build two instances.
     */
    public synchronized static CountryDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CountryDao(context);
        }
        return mInstance;
    }

    /**
     * A null or empty list returns at once and leaves the stored data as it was. Otherwise every
     * existing country and operator row is replaced by the list's contents, and null entries are
     * skipped. For example, a list of three countries with two operators each ends with three rows
     * in tbl_country and six in tbl_operator.
     */
    public void insertCountries(ArrayList<Country> countryArrayList) {
        if (countryArrayList != null && !countryArrayList.isEmpty()) {
            OperatorDao operatorDao = OperatorDao.getInstance(mContext);

            ContentValues contentValues;
            long rowId = -1;
            // Both DAOs get their database from the same SQLiteOpenHelper instance, so the
            // deletes and the operator inserts also run inside this transaction.
            sqliteDatabase.beginTransaction();
            try {
                // The deletes run inside the transaction. If an insert later fails, both tables
                // are restored rather than left empty.
                deleteAllData();
                operatorDao.deleteAllData();
                for (int count = 0; count < countryArrayList.size(); count++) {
                    contentValues = new ContentValues();
                    Country bean = countryArrayList.get(count);
                    if (bean != null) {
                        contentValues.put(KEY_COUNTRY_CODE, bean.getCountrycode());
                        contentValues.put(KEY_COUNTRY_ID, bean.getCountryid());
                        contentValues.put(KEY_COUNTRY_ISD, bean.getCountryisd());
                        contentValues.put(KEY_COUNTRY_NAME, bean.getCountryname());
                        contentValues.put(KEY_COUNTRY_IMAGE, bean.getImageurl());
                        contentValues.put(KEY_CurrencyCode, bean.getCurrencycode());
                        // Each row gets a fresh _id; insertWithOnConflict returns -1 when the
                        // insert fails, and that value is only logged here.
                        rowId = sqliteDatabase.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_NONE);
                        Lg.i("Database", "Inserted country :- " + rowId + " , " + bean.getCountryname());
                        // Operators are written right after their country and tagged with its id.
                        // Errors there are caught inside insertOperators, so they do not reach the
                        // catch below and do not stop the commit.
                        operatorDao.insertOperators(bean);
                    }
                }
                // Reached only when no exception escaped the loop; without this mark,
                // endTransaction rolls everything back, including the deletes.
                sqliteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqliteDatabase.endTransaction();
            }
        }
    }

    /**
     * Returns null when no row has this id; when several rows match, only the first row the query
     * yields is used. The operator list comes from OperatorDao using the stored id, so a country
     * with no operators gets an empty list.
     */
    public Country getSelectedCountry(String countryId) {
        Country bean = null;
        Cursor cursor = null;
        String selection = KEY_COUNTRY_ID + "=?";
        cursor = sqliteDatabase.query(TABLE_NAME, null, selection, new String[]{countryId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                bean = new Country();
                bean.setCountrycode(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_CODE)));
                bean.setCountryid(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_ID)));
                bean.setCountryisd(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_ISD)));
                bean.setCountryname(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_NAME)));
                bean.setImageurl(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_IMAGE)));
                bean.setCurrencycode(cursor.getString(cursor.getColumnIndex(KEY_CurrencyCode)));
                OperatorDao operatorDao = OperatorDao.getInstance(mContext);
                bean.setOperators(operatorDao.getOperators(bean.getCountryid()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on both branches, so no query leaves it open.
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    /**
     * A null where clause deletes every row; the value logged is the number of rows removed, and
     * the method always returns true.
     */
    private synchronized boolean deleteAllData() {
        long rowId = sqliteDatabase.delete(TABLE_NAME, null, null);
        Lg.i(TAG, "Deleted :- " + rowId);
        return true;
    }


    /**
     * Called from the constructor. getReadableDatabase on the shared helper opens the file on
     * first use, which runs DatabaseHelper's onCreate or onUpgrade when needed.
     */
    @Override
    public SQLiteDatabase openDB() {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelperInstance(mContext);
        return helper.getReadableDatabase();
    }

}
