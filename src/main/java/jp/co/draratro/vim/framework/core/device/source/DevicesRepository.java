package jp.co.draratro.vim.framework.core.device.source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Repository for managing devices data, acts as a cache for the data stored in the local data source.
 */
public class DevicesRepository implements DevicesDataSource {
    /**
     * Later calls to getInstance return this instance and ignore their argument until
     * destroyInstance clears it.
     */
    private static DevicesRepository sInstance;

    /**
     * Local data source of devices.
     */
    private DevicesDataSource mDevicesLocalDataSource;

    /**
     * Cache of the devices retrieved so far, keyed by UUID.
     */
    private Map<String, Device> mCachedDevices;

    /**
     * Marks the cache as invalid, to force an update the next time data is requested.
     */
    private boolean mCacheIsDirty = false;

    /**
     * Constructor of this class.
     * @param devicesLocalDataSource persistent repository of data which this cache has
     */
    private DevicesRepository(@NonNull DevicesDataSource devicesLocalDataSource) {
        mDevicesLocalDataSource = devicesLocalDataSource;
    }

    /**
     * Returns the single instance of this class (singleton pattern).
     * @param devicesDataSource Data source to get Device data
     * @return the single instance
     */
    public static DevicesRepository getInstance(@NonNull DevicesDataSource devicesDataSource) {
        if (sInstance == null) {
            sInstance = new DevicesRepository(devicesDataSource);
        }

        return sInstance;
    }

    /**
     * 現在のインスタンスを破棄します。
     */
    public static void destroyInstance() {
        sInstance = null;
    }

    /**
     * Sync the in-memory MAP with the latest Device retrieved from DataSource.
     *
     * @param devices latest data retrieved from DataSource.
     */
    private void refreshCache(List<Device> devices) {
        if (mCachedDevices == null) {
            mCachedDevices = new LinkedHashMap<>();
        }
        // Cleared before refilling so devices no longer in the source drop out. LinkedHashMap
        // keeps the source order; a repeated UUID keeps its first position but holds the later
        // Device, e.g. [A1, B, A2] is cached as [A2, B].
        mCachedDevices.clear();
        for (Device device : devices) {
            mCachedDevices.put(device.getUuid(), device);
        }
        mCacheIsDirty = false;
    }

    private Device getDeviceWithUuid(@NonNull String deviceUuid) {
        // Null when nothing is cached, so getDevice falls back to the data source.
        if (mCachedDevices == null || mCachedDevices.isEmpty()) {
            return null;
        } else {
            return mCachedDevices.get(deviceUuid);
        }
    }

    @Override
    public void saveDevice(@NonNull Device device, @NonNull ResultCallback callback) {
        // The cache is updated as soon as this call returns, independent of what the callback
        // later reports.
        mDevicesLocalDataSource.saveDevice(device, callback);

        if (mCachedDevices == null) {
            mCachedDevices = new LinkedHashMap<>();
            mCacheIsDirty = true;
        }
        mCachedDevices.put(device.getUuid(), device);
    }

    @Override
    public void getDevices(@NonNull final LoadDevicesCallback callback) {
        // Served from the cache only when a map exists and refreshDevices has not been called
        // since the last load; otherwise reloaded from the source.
        if (mCachedDevices != null && !mCacheIsDirty) {
            // A copy, so callers cannot change the cache through the list.
            callback.onDevicesLoaded(new ArrayList<>(mCachedDevices.values()));
        } else {
            mDevicesLocalDataSource.getDevices(new LoadDevicesCallback() {
                @Override
                public void onDataNotAvailable() {
                    // The cache and the dirty flag are left as they were.
                    callback.onDataNotAvailable();
                }

                @Override
                public void onDevicesLoaded(List<Device> devices) {
                    //keep the latest data as cache
                    refreshCache(devices);
                    //return a copy of the cache
                    callback.onDevicesLoaded(new ArrayList<>(mCachedDevices.values()));
                }


                @Override
                public void onFatalError() {
                    callback.onFatalError();
                }
            });
        }
    }

    @Override
    public void getDevice(@NonNull String devicelUuid, @NonNull GetDeviceCallback callback) {
        // Only getDevices checks mCacheIsDirty; a cached device is returned here even after
        // refreshDevices. A miss is passed to the source, and its result is not cached.
        Device cachedDevice = getDeviceWithUuid(devicelUuid);
        if (cachedDevice != null) {
            callback.onDeviceLoaded(cachedDevice);
        } else {
            mDevicesLocalDataSource.getDevice(devicelUuid, callback);
        }
    }


    @Override
    public void deleteAllDevices(@NonNull ResultCallback callback) {
        mDevicesLocalDataSource.deleteAllDevices(callback);

        if (mCachedDevices == null) {
            mCachedDevices = new LinkedHashMap<>();
        }
        // An empty but non-null map makes getDevices answer with an empty list, without asking the
        // source, until refreshDevices is called.
        mCachedDevices.clear();
    }

    @Override
    public void deleteDevice(@NonNull String devicelUuid, @NonNull ResultCallback callback) {
        mDevicesLocalDataSource.deleteDevice(devicelUuid, callback);

        if (mCachedDevices != null) {
            mCachedDevices.remove(devicelUuid);
        }
    }

    @Override
    public void refreshDevices() {
        mCacheIsDirty = true;
    }

    /**
     * Saves the device if a device with the same UUID already exists.
     * <br>
     * @param device the device to be updated
     * @param resultCallback callback to notify the result of the save
     */
    public void updateDevice(@NonNull Device device, @NonNull ResultCallback resultCallback) {
        // Saves only when a device with this UUID is found in the cache or the source; on no data
        // or a fatal error, resultCallback is never called.
        getDevice(device.getUuid(), new GetDeviceCallback() {
                    @Override
                    public void onFatalError() {
                        // Do nothing
                    }

                    @Override
                    public void onDeviceLoaded(Device loadedDevice) {
                        saveDevice(device, resultCallback);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // Do nothing
                    }
                }
        );
    }
}
