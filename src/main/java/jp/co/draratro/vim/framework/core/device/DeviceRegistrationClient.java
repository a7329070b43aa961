package jp.co.draratro.vim.framework.core.device;

import java.util.List;

/**
 * Registers and unregisters devices in batches, reporting through ResultCallback.
 */
public interface DeviceRegistrationClient {

    /**
     * Register multiple devices.
     *
     * @param devices  List of devices to be registered.
     * @param callback Callback used to notify the caller the result of registering.
     */
    void registerDevice(List<Device> devices, ResultCallback callback);

    /**
     * Unregister multiple devices.
     *
     * @param devices   List of devices to be unregistered.
     * @param callback  Callback used to notify the caller the result of unregistering.
     */
    void unregisterDevice(List<Device> devices, ResultCallback callback);

    /**
     * onSuccess gets only the devices that completed, which can be fewer than those requested.
     */
    interface ResultCallback {
        /**
         * Called when the operation is finished successfully.
         *
         * @param devices List of devices that has successfully completed the operation.
         */
        void onSuccess(List<Device> devices);

        /**
         * Called when the operation is failed
         */

        void onFail();
    }

}
