package jp.co.draratro.vim.framework.core.device.source;

import java.util.List;

import androidx.annotation.NonNull;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Main entry point for accessing devices data.
 */
public interface DevicesDataSource {

    /**
     * Callback interface for handling unexpected errors.
     */
    interface FatalErrorCallback {
        /**
         * Called when fatal error occurs.
         */
        void onFatalError();
    }

    /**
     * Callback interface for handling asynchronous calls which has no data to be returned.
     */
    interface ResultCallback extends FatalErrorCallback {
        /**
         * Called when the operation has completed successfully.
         */
        void onSuccess();
    }

    /**
     * Callback interface for handling asynchronous calls which has single data to be returned.
     */
    interface GetDeviceCallback extends FatalErrorCallback {
        /**
         * Called when device is successfully retrieved.
         *
         * @param device the device retrieved
         */
        void onDeviceLoaded(Device device);

        /**
         * Called when no data is available.
         */
        void onDataNotAvailable();
    }

    /**
     * Callback interface for handling asynchronous calls which has List data to be returned.
     */
    interface LoadDevicesCallback extends FatalErrorCallback {
        /**
         * Called when devices are successfully retrieved.
         *
         * @param devices devices retrieved from DataSource
         */
        void onDevicesLoaded(List<Device> devices);

        /**
         * Called when no data is available.
         */
        void onDataNotAvailable();
    }

    /**
     * Save device to the data source.
     *
     * @param device the Device to be saved
     * @param callback callback to notify that the save is done successfully.
     */
    void saveDevice(@NonNull Device device, @NonNull ResultCallback callback);

    /**
     * Gets all devices from data source, notifies through the callback.
     *
     * @param callback callback to notify when devices are correctly retrieved
     */
    void getDevices(@NonNull LoadDevicesCallback callback);

    /**
     * Gets single device information from data source, notifies through the callback.
     *
     * @param deviceUuid device uuid to be retrieved from data source
     * @param callback callback to notify when device is correctly retrieved
     */
    void getDevice(@NonNull String deviceUuid, @NonNull GetDeviceCallback callback);

    /**
     * Remove all devices stored in the data source.<br>
     *
     * @param callback callback to notify that the remove is done successfully.
     */
    void deleteAllDevices(@NonNull ResultCallback callback);

    /**
     * Remove the device corresponding to the given UUID from the data source.
     * @param deviceUuid UUID of the device to be removed
     * @param callback callback to notify that the remove is done successfully.
     */
    void deleteDevice(@NonNull String deviceUuid, @NonNull ResultCallback callback);

    /**
     * Marks the devices data as outdated so that it is reloaded on the next request.
     */
    void refreshDevices();
}
