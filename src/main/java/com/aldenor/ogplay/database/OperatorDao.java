/*
 * Writes and reads mobile operator rows in tbl_operator, each tagged with the id of the country it
 * belongs to. CountryDao drives it. During insertCountries it calls deleteAllData once, then
 * insertOperators for each country, all on the shared database inside CountryDao's transaction.
 * getSelectedCountry calls getOperators to fill a country's list. Like CountryDao, it is a lazily
 * created single instance whose database comes from DatabaseHelper in the constructor.
 */
package com.aldenor.ogplay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.utility.Lg;

import java.util.ArrayList;

public class OperatorDao extends DBHelper {
    private static final String TAG = OperatorDao.class.getSimpleName();
    private static final String KEY_MCC = "key_mcc";
    private static final String KEY_MNC = "key_mnc";
    private static final String KEY_OPERATOR_ID = "key_operator_id";
    private static final String KEY_OPERATOR_NAME = "key_operator_name";
    private static final String KEY_SERIAL_ID = "_id";
    private static final String TABLE_NAME = "tbl_operator";
    private static final String KEY_COUNTRY_ID = "key_country_id";
    /**
     * key_country_id holds the same text as tbl_country's column of that name, and getOperators
     * uses it to find a country's rows.
     */
    static final String CREATE_OPERATOR_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + KEY_SERIAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_MCC + " TEXT, "
                    + KEY_MNC + " TEXT, "
                    + KEY_OPERATOR_ID + " TEXT, "
                    + KEY_OPERATOR_NAME + " TEXT, "
                    + KEY_COUNTRY_ID + " TEXT)";
    /**
     * Created on the first getInstance call; the context passed then is the one kept.
     */
    private static OperatorDao mInstance = null;
    private SQLiteDatabase sqliteDatabase = null;
    private Context mContext = null;

    private OperatorDao(Context context) {
        // mContext must be set before openDB, which uses it to reach DatabaseHelper.
        mContext = context;
        sqliteDatabase = openDB();
    }

    public synchronized static OperatorDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OperatorDao(context);
        }
        return mInstance;
    }

    /**
     * Adds one row for each non-null operator of the country and copies the country's id into each
     * row. Nothing is deleted here, so calling it twice for the same country doubles its rows. Any
     * exception, including one from a null country, is printed and swallowed: the caller gets no
     * signal, and rows written before the failure stay.
     */
    public void insertOperators(Country country) {
        try {
            ArrayList<Country.Operators> countryArrayList = country.getOperators();
            if (countryArrayList != null && !countryArrayList.isEmpty()) {
                ContentValues contentValues;
                long rowId = -1;
                for (int count = 0; count < countryArrayList.size(); count++) {
                    contentValues = new ContentValues();
                    Country.Operators bean = countryArrayList.get(count);
                    if (bean != null) {
                        contentValues.put(KEY_COUNTRY_ID, country.getCountryid());
                        contentValues.put(KEY_MCC, bean.getMcc());
                        contentValues.put(KEY_MNC, bean.getMnc());
                        contentValues.put(KEY_OPERATOR_ID, bean.getOperatorid());
                        contentValues.put(KEY_OPERATOR_NAME, bean.getOperatorname());
                        // insertWithOnConflict returns -1 on failure; that value is only logged.
                        rowId = sqliteDatabase.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_NONE);
                        Lg.i("Database", "Inserted operator :- " + rowId + " , " + bean.getOperatorname() + " , " + country.getCountryname());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always returns a list, never null. The list is empty when no row carries this id; if reading
     * fails midway, it holds the rows read before the failure. Rows come back in the order the
     * query yields them, and the returned operators carry no country id because that column is not
     * read back.
     */
    public ArrayList<Country.Operators> getOperators(String countryId) {
        Cursor cursor = null;
        ArrayList<Country.Operators> operatorsArrayList = new ArrayList<>();
        String selection = KEY_COUNTRY_ID + "=?";
        cursor = sqliteDatabase.query(TABLE_NAME, null, selection, new String[]{countryId}, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Country.Operators operators = new Country.Operators();
                    operators.setMcc(cursor.getString(cursor.getColumnIndex(KEY_MCC)));
                    operators.setMnc(cursor.getString(cursor.getColumnIndex(KEY_MNC)));
                    operators.setOperatorid(cursor.getString(cursor.getColumnIndex(KEY_OPERATOR_ID)));
                    operators.setOperatorname(cursor.getString(cursor.getColumnIndex(KEY_OPERATOR_NAME)));
                    operatorsArrayList.add(operators);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return operatorsArrayList;
    }

    /**
     * Package-private so CountryDao can clear this table inside its transaction; it deletes every
     * row and always returns true.
     */
    synchronized boolean deleteAllData() {
        long rowId = sqliteDatabase.delete(TABLE_NAME, null, null);
        Lg.i(TAG, "Deleted :- " + rowId);
        return true;
    }


    /**
     * Uses the same shared DatabaseHelper as CountryDao, so both DAOs work on the same
     * SQLiteDatabase and share its transaction.
     */
    @Override
    public SQLiteDatabase openDB() {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelperInstance(mContext);
        return helper.getReadableDatabase();
    }
}
