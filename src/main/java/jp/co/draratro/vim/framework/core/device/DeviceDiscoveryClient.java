package jp.co.draratro.vim.framework.core.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for discovery; state changes reach listeners only through notifyStateChange.
 */
public abstract class DeviceDiscoveryClient {

    /**
     * Start to discovery for the devices on remote server.
     */
    public abstract void startDiscovery();

    /**
     * Stop discovery for the devices on remote server.
     */
    public abstract void stopDiscovery();

    /**
     * Update the list of registered devices.
     *
     * @param registeredDevices List of devices registered to hub by user
     */
    public abstract void updateRegisteredDevices(List<Device> registeredDevices);

    /**
     * Created lazily by getListeners; copy-on-write so listeners can be added or removed while a
     * notification is running.
     */
    private CopyOnWriteArrayList<DeviceStateListener> mListeners;

    /**
     * Request this DeviceDiscoveryClient to register the provided listener to listen to device states changes.
     *
     * @param listener The listener to register
     */
    public void registerStateListener(DeviceStateListener listener) {
        // Duplicates are not filtered: a listener registered twice is notified twice, and one
        // unregister removes only one copy.
        getListeners().add(listener);
    }

    /**
     * Request this DeviceDiscoveryClient to unregister the provided listener from listening to device states changes.
     *
     * @param listener The listener to unregister
     */
    public void unregisterStateListener(DeviceStateListener listener) {
        getListeners().remove(listener);
    }

    /**
     * Used by subclasses of this class to notify the device state changes to all listeners
     *
     * @param newDevices               New Devices list which is report from server
     * @param needUpdateRegisteredInfo Flag to tell whether client should update the registered device info
     */
    public final void notifyStateChange(List<Device> newDevices, boolean needUpdateRegisteredInfo) {
        // Iterates a snapshot, so a listener added or removed during this loop is affected only
        // from the next notification.
        for (DeviceStateListener listener : getListeners()) {
            listener.onStateChanged(newDevices, needUpdateRegisteredInfo);
        }
    }

    public final CopyOnWriteArrayList<DeviceStateListener> getListeners() {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<>();
        }
        return mListeners;
    }
}
