/*
 * Creates the SQLite file that holds the device table, building its schema from the column names
 * in DevicesPersistenceContract. SQLiteOpenHelper calls onCreate when the file is first opened at
 * version 1. The upgrade and downgrade hooks are empty, so no schema change runs when the version
 * differs.
 */
package jp.co.draratro.vim.framework.platform.android.core.device.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DevicesDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; opening an existing file with a different number calls onUpgrade
     * or onDowngrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Devices.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String NOT_NULL = " NOT NULL";
    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private static final String COMMA_SEP = ",";
    /**
     * Expands to CREATE TABLE device (uuid TEXT NOT NULL PRIMARY KEY,display_name TEXT NOT
     * NULL,data TEXT NOT NULL,create_timestamp TEXT NOT NULL,device_alias TEXT, and so on up to
     * registrationtype TEXT ). Only the first four columns are required, and the uuid key is what
     * lets a save replace an existing row.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DevicesPersistenceContract.DeviceEntry.TABLE_NAME + " ("
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID + TEXT_TYPE + NOT_NULL + PRIMARY_KEY + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DISPLAY_NAME + TEXT_TYPE + NOT_NULL + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DATA + TEXT_TYPE + NOT_NULL + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_CREATE_TIMESTAMP + TEXT_TYPE + NOT_NULL + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DEVICE_ALIAS + TEXT_TYPE + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_ID + TEXT_TYPE + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_TYPE + TEXT_TYPE + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MANUFACTURER + TEXT_TYPE + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MODELNAME + TEXT_TYPE + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_NETWORKINTERFACE + TEXT_TYPE + COMMA_SEP
                    + DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_REGISTRATIONTYPE + TEXT_TYPE
                    + " )";

    public DevicesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade method is not used until Database version is updated
    }

    /**
     * Overriding with an empty body replaces the default onDowngrade, which throws, so opening
     * with a lower version keeps the existing table.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrade method is not used until Database version is updated
    }
}
