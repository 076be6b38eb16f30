/*
 * Keeps a local SQLite database with two tables: table_area holds area id and name pairs, and
 * pending_payment holds bookings awaiting payment. Callers add rows through the insert methods and
 * read whole tables back as model lists. They can also remove rows by booking id, empty a table or
 * drop it. Each call gets a writable database, and write failures are caught and printed rather
 * than thrown.
 */
package com.pribenia.merchant.databaseHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pribenia.merchant.models.AreaModel;
import com.pribenia.merchant.models.PendingPaymentModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * onUpgrade is empty, so raising this number runs no schema change on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "Easymover";

    private String ID = "id";
    private String AREA_ID = "area_id";
    private String AREA_NAME = "area_name";

    /**
     * The booking id goes into a plain TEXT column with no key or unique rule, so the same id can
     * be stored twice, and deletePayment then removes every copy.
     */
    private String KEY_ID = "_id";
    private String KEY_DRIVER_NAME = "driver_name";
    private String KEY_BILL_NUMBER = "bill_number";
    private String KEY_BILL_AMOUNT = "bill_amount";
    private String KEY_TIMESTAMP = "timestampandroid";

    /**
     * insertAreaData never sets id, so SQLite fills it from the row id, and getAreas does not read
     * it back.
     */
    private String CREATE_AREA_TABLE = "CREATE TABLE table_area("
            + ID + " INTEGER PRIMARY KEY,"
            + AREA_ID + " TEXT,"
            + AREA_NAME + " TEXT)";

    private String CREATE_PENDING_PAYMENT_TABLE = "CREATE TABLE pending_payment("
            + KEY_ID + " TEXT ,"
            + KEY_DRIVER_NAME + " TEXT,"
            + KEY_BILL_AMOUNT + " TEXT,"
            + KEY_BILL_NUMBER + " TEXT,"
            + KEY_TIMESTAMP + " TEXT)";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the database file does not exist yet, so both tables are created together
     * on first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_AREA_TABLE);
        db.execSQL(CREATE_PENDING_PAYMENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertAreaData(String areaId, String areaName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AREA_ID, areaId);
        contentValues.put(AREA_NAME, areaName);
        insertData(contentValues, "table_area");
    }

    /**
     * The row id returned by insert is discarded and exceptions are only printed, so callers learn
     * nothing about whether the row was stored.
     */
    private void insertData(ContentValues contentValues, String tableName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(tableName, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertPendingPayment(PendingPaymentModel pendingPaymentModel) {
        ContentValues contentValues = new ContentValues();
        Log.d(getClass().getSimpleName(), pendingPaymentModel.getAssignedTime());
        contentValues.put(KEY_TIMESTAMP, pendingPaymentModel.getAssignedTime());
        contentValues.put(KEY_ID, pendingPaymentModel.getBookingID());
        contentValues.put(KEY_DRIVER_NAME, pendingPaymentModel.getDriverName());
        contentValues.put(KEY_BILL_AMOUNT, pendingPaymentModel.getBillAmount());
        contentValues.put(KEY_BILL_NUMBER, pendingPaymentModel.getBill_number());
        insertData(contentValues, "pending_payment");
    }

    /**
     * Reads every row of table_area in storage order; area_id is mapped to set_id and the id
     * column is ignored.
     */
    public List<AreaModel.DataEntity> getAreas() {
        List<AreaModel.DataEntity> areaEntityList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM table_area";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                AreaModel.DataEntity model = new AreaModel.DataEntity();
                model.set_id(cursor.getString(cursor.getColumnIndex(AREA_ID)));
                model.setArea_name(cursor.getString(cursor.getColumnIndex(AREA_NAME)));
                areaEntityList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return areaEntityList;
    }

    public ArrayList<PendingPaymentModel> getPendingPaymentModels() {
        ArrayList<PendingPaymentModel> pendingPaymentEntityList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM pending_payment";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                PendingPaymentModel model = new PendingPaymentModel();
                model.setBookingID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                model.setAssignedTime(cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP)));
                model.setBillAmount(cursor.getString(cursor.getColumnIndex(KEY_BILL_AMOUNT)));
                model.setDriverName(cursor.getString(cursor.getColumnIndex(KEY_DRIVER_NAME)));
                model.setBill_number(cursor.getString(cursor.getColumnIndex(KEY_BILL_NUMBER)));
                pendingPaymentEntityList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pendingPaymentEntityList;
    }

    /**
     * Table and column names are joined into the SQL text while only the value is bound, so both
     * names must be real identifiers; the one caller passes constants.
     */
    private void deleteRecord(String tableName, String key, String value) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // value is bound as an argument, not concatenated into the statement
            db.execSQL("DELETE FROM " + tableName + " where " + key + " =?", new Object[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all pending_payment rows whose _id equals id; an id with no match changes nothing.
     */
    public void deletePayment(String id) {
        deleteRecord("pending_payment", KEY_ID, id);
    }

    /**
     * Empties a table but keeps its schema; GCMServiceListener calls this before refilling
     * pending_payment.
     */
    public void deleteTable(String tableName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike deleteTable, this removes the table itself, and onCreate does not run again to
     * recreate it, so later inserts into it fail and are only printed.
     */
    public void dropTable(String tableName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE "+tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
