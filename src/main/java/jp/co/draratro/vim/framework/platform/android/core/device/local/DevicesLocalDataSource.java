/*
 * Keeps devices in a local SQLite table, storing each one as parser-produced text plus its alias
 * and log fields, with one shared instance reached through getInstance. Reads run on the caller's
 * thread and call back before returning. Saves and deletes are queued on a single-thread executor
 * and report later through an optional ResultCallback. The instance lock is taken by both reads
 * and the queued update and delete bodies, so a read never overlaps a write. Each operation gets a
 * database from the helper and closes it on its normal path.
 */
package jp.co.draratro.vim.framework.platform.android.core.device.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceParserClient;
import jp.co.draratro.vim.framework.core.device.DeviceParserClientFactory;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;

/**
 * Concrete implementation of a data source as a db.
 */
public class DevicesLocalDataSource implements DevicesDataSource {

    /**
     * Source of a fresh readable or writable database handle for each operation below.
     */
    private DevicesDbHelper mDbHelper;

    /**
     * Converts between a Device and the text kept in the data column; fetched once from the
     * factory in the constructor and used for every read and write.
     */
    private DeviceParserClient mParser;

    /**
     * Single worker thread, so queued saves and deletes run one at a time in submission order; a
     * save followed by a delete of the same uuid ends with the row gone.
     */
    ExecutorService mExecutor;

    /**
     * Shared instance created under the class lock in getInstance and cleared by destroyInstance.
     */
    private static DevicesLocalDataSource sInstance;

    /**
     * Shuts down the executor and clears the reference; the next getInstance call builds a new
     * instance with its own executor and helper.
     */
    public static void destroyInstance() {
        if (sInstance != null) {
            // shutdown lets tasks already queued finish, but any later save or delete on this old
            // instance makes submit throw RejectedExecutionException.
            sInstance.mExecutor.shutdown();
        }
        sInstance = null;
    }

    // Prevent direct instantiation.
    private DevicesLocalDataSource(Context context, DeviceParserClientFactory parser) {
        mExecutor = Executors.newSingleThreadExecutor();
        mDbHelper = new DevicesDbHelper(context);

        mParser = parser.getDeviceParserClient();
    }

    /**
     * The context and factory are used only when no instance exists yet; later calls return the
     * existing instance and ignore both arguments.
     */
    public static synchronized DevicesLocalDataSource getInstance(Context context, DeviceParserClientFactory factory) {
        if (sInstance == null) {
            sInstance = new DevicesLocalDataSource(context, factory);
        }
        return sInstance;
    }

    /**
     * Loads every row on the calling thread, oldest create_timestamp first, and calls the callback
     * before returning. Because each save rewrites the timestamp, a device saved at 1000 and
     * another at 2000 come back in that order, but re-saving the first at 3000 moves it to the
     * end.
     */
    @Override
    public synchronized void getDevices(final LoadDevicesCallback callback) {
        final List<Device> devices = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DATA,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_CREATE_TIMESTAMP,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DEVICE_ALIAS,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_ID,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_TYPE,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MANUFACTURER,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MODELNAME,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_NETWORKINTERFACE,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_REGISTRATIONTYPE
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_CREATE_TIMESTAMP + " ASC";

        Cursor c = db.query(
                DevicesPersistenceContract.DeviceEntry.TABLE_NAME,  // The table to query
                projection,                                         // The columns to return
                null,                                               // The columns for the WHERE clause
                null,                                               // The values for the WHERE clause
                null,                                               // don't group the rows
                null,                                               // don't filter by row groups
                sortOrder                                           // The sort order
        );

        // An empty table skips the loop, leaving the list empty so the callback gets
        // onDataNotAvailable.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String data = c.getString(c.getColumnIndex(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DATA));

                try {
                    Device device = mParser.toDevice(data);
                    // The alias is kept in its own column and set after parsing, so the returned
                    // device carries the row's alias column.
                    device.setAlias(c.getString(c.getColumnIndexOrThrow(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DEVICE_ALIAS)));

                    devices.add(device);
                } catch (Exception e) {
                    // Remove entries that can no longer be parsed
                    String uuid = c.getString(c.getColumnIndex(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID));
                    // The unparseable row is left out of the result and queued for deletion with
                    // no callback; that delete waits on the instance lock, so it runs only after
                    // this method returns.
                    deleteDevice(uuid, null);
                }
            }
        }

        if (c != null) {
            c.close();
        }

        // Closing here means the next operation gets the database from the helper again.
        db.close();

        // If every row failed to parse, this reports onDataNotAvailable just as an empty table
        // does.
        if (devices.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onDevicesLoaded(devices);
        }
    }

    /**
     * Returns at once; the row is written later on the executor thread.
     */
    @Override
    public void saveDevice(Device device, ResultCallback callback) {
        saveDeviceAsync(device, callback);
    }

    /**
     * Looks up one uuid on the calling thread and answers before returning with either
     * onDeviceLoaded or onDataNotAvailable.
     */
    @Override
    public synchronized void getDevice(String uuid, GetDeviceCallback callback) {
        Device device = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DISPLAY_NAME,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DATA,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_CREATE_TIMESTAMP,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DEVICE_ALIAS,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_ID,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_TYPE,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MANUFACTURER,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MODELNAME,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_NETWORKINTERFACE,
                DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_REGISTRATIONTYPE
        };

        // Filter results by uuid
        String selection = DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID + " LIKE ?";
        // The uuid is bound as the argument of the LIKE pattern rather than joined into the SQL
        // text.
        String[] selectionArgs = {uuid};

        Cursor c = db.query(
                DevicesPersistenceContract.DeviceEntry.TABLE_NAME,   // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                      // The sort order
        );

        // Only the first matching row is read, even if the pattern matched more than one.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String data = c.getString(c.getColumnIndexOrThrow(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DATA));
            try {
                device = mParser.toDevice(data);
                device.setAlias(c.getString(c.getColumnIndexOrThrow(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DEVICE_ALIAS)));
            } catch (Exception e) {
                // A parse failure reports onDataNotAvailable but, unlike getDevices, leaves the
                // row in the table.
                device = null;
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();

        if (device != null) {
            callback.onDeviceLoaded(device);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public synchronized void refreshDevices() {
    }

    /**
     * The delete is queued, so a read made before the executor reaches it can still return the
     * row.
     */
    @Override
    public void deleteDevice(String uuid, ResultCallback callback) {
        String selection = DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID + " LIKE ?";
        String[] selectionArgs = {uuid};
        deleteDeviceAsync(selection, selectionArgs, callback);
    }

    @Override
    public void deleteAllDevices(ResultCallback callback) {
        // A null selection and null arguments make SQLite delete every row in the table.
        deleteDeviceAsync(null, null, callback);
    }

    private void saveDeviceAsync(final Device device, final ResultCallback callback) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                update(device, callback);
            }
        });
    }

    private void deleteDeviceAsync(final String selection,
                                   final String[] selectionArgs,
                                   final ResultCallback resultCallback) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                delete(selection, selectionArgs, resultCallback);
            }
        });
    }

    /**
     * Runs on the executor thread under the instance lock, so it waits for any read in progress.
     * Because uuid is the primary key, CONFLICT_REPLACE swaps out an existing row with the same
     * uuid for one with the new data, alias and timestamp. Only SQLException is turned into
     * onFatalError, and the callback may be null.
     */
    private synchronized void update(Device device, ResultCallback callback) {
        try {
            ContentValues values = createValues(device);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.insertWithOnConflict(
                    DevicesPersistenceContract.DeviceEntry.TABLE_NAME,   // table to update
                    null,                                                // no null column hack
                    values,                                              // values to insert
                    SQLiteDatabase.CONFLICT_REPLACE                      // replace an existing row with the same uuid
            );
            db.close();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (SQLException e) {
            if (callback != null) {
                callback.onFatalError();
            }
        }
    }

    /**
     * Builds the full row for a device. create_timestamp is the current time in milliseconds on
     * every call, so after a replace it records the latest save rather than the first.
     */
    public ContentValues createValues(Device device) {
        ContentValues values = new ContentValues();
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_UUID, device.getUuid());
        // uuid, display_name, data and create_timestamp are NOT NULL in the schema, so a null
        // uuid, display name or parser output makes the insert in update fail, and update reports
        // that through onFatalError.
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DISPLAY_NAME, device.getDisplayName());
        // Holds the parser's text form, which getDevices and getDevice turn back into a Device
        // with mParser.toDevice.
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DATA, mParser.toData(device));
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_CREATE_TIMESTAMP, System.currentTimeMillis());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_DEVICE_ALIAS, device.getAlias());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_ID, device.getLogDeviceId());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_LOG_DEVICE_TYPE, device.getLogDeviceType());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MANUFACTURER, device.getLogManufacturer());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_MODELNAME, device.getLogModelName());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_NETWORKINTERFACE, device.getLogNetworkInterface());
        values.put(DevicesPersistenceContract.DeviceEntry.COLUMN_NAME_REGISTRATIONTYPE, device.getLogRegistrationType());

        return values;
    }

    /**
     * Runs on the executor thread under the instance lock shared with the reads and update. A null
     * selection removes all rows, and only SQLException reaches the callback, which is null for
     * deletes queued by getDevices.
     */
    private synchronized void delete(String selection, String[] selectionArgs,
                                     ResultCallback callback) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.delete(
                    DevicesPersistenceContract.DeviceEntry.TABLE_NAME, // The table to delete from
                    selection,                                         // The columns for the WHERE clause
                    selectionArgs                                      // The values for the WHERE clause
            );
            db.close();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (SQLException e) {
            if (callback != null) {
                callback.onFatalError();
            }
        }
    }
}
