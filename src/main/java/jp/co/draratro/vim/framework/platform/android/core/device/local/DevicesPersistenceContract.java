package jp.co.draratro.vim.framework.platform.android.core.device.local;

import android.provider.BaseColumns;

/**
 * database schema for Device
 */
class DevicesPersistenceContract {
    // To prevent someone from accidentally instantiating the contract class,
    // give it an empty constructor.
    private DevicesPersistenceContract() {
    }

    /**
     * Inner class that defines the table contents
     */
    public static abstract class DeviceEntry implements BaseColumns {
        /**
         * These names are stored in the database file. Changing one needs a new DATABASE_VERSION
         * and a migration, or existing databases stop matching these queries.
         */
        static final String TABLE_NAME = "device";
        static final String COLUMN_NAME_UUID = "uuid";
        static final String COLUMN_NAME_DISPLAY_NAME = "display_name";
        static final String COLUMN_NAME_DATA = "data";
        static final String COLUMN_NAME_CREATE_TIMESTAMP = "create_timestamp";
        static final String COLUMN_NAME_DEVICE_ALIAS = "device_alias";
        static final String COLUMN_NAME_LOG_DEVICE_ID = "log_device_id";
        static final String COLUMN_NAME_LOG_DEVICE_TYPE = "log_device_type";
        static final String COLUMN_NAME_MANUFACTURER = "manufacturer";
        static final String COLUMN_NAME_MODELNAME = "modelname";
        static final String COLUMN_NAME_NETWORKINTERFACE = "networkinterface";
        static final String COLUMN_NAME_REGISTRATIONTYPE = "registrationtype";
    }
}
