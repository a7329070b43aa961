package jp.co.draratro.vim.framework.core.device;

import java.util.List;

/**
 * Loads devices asynchronously and reports through ResultCallback; the levels to load are
 * themselves given as Device objects.
 */
public interface DeviceLoader {

    /**
     * Implementers must handle both onSuccess overloads and onFail; the two-argument form also
     * carries the needUpdateRegisteredInfo flag.
     */
    interface ResultCallback {
        /**
         * Called when device list is loaded successfully.
         *
         * @param deviceList Loaded device list.
         */
        void onSuccess(List<Device> deviceList);

        /**
         * Called when device list is loaded successfully.
         *
         * @param deviceList Loaded device list.
         * @param needUpdateRegisteredInfo Flag to tell whether client should update the registered device info
         */
        void onSuccess(List<Device> deviceList, boolean needUpdateRegisteredInfo);

        /**
         * Called when failed to load device list.
         */
        void onFail();
    }

    /**
     * Request to load devices for the given levels
     *
     * @param levels                   Levels of devices to load
     * @param callback                 Callback used to notify the caller the result of loading
     * @param needUpdateRegisteredInfo Flag to tell whether client should update the registered device info
     */
    void loadDevices(List<Device> levels, ResultCallback callback, boolean needUpdateRegisteredInfo);

    /**
     * Request to load any devices for the given levels
     *
     * @param levels                   Levels where the devices need to be loaded
     * @param presetFoundDevices       Array of devices that have been found. Any new devices should not be
     *                                 duplicating the devices on this list
     * @param callback                 Callback used to notify the caller the result of loading
     */
    void loadAnyDevices (List<Device> levels, List<Device> presetFoundDevices, ResultCallback callback);
}
