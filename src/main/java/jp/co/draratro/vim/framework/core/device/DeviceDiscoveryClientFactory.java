package jp.co.draratro.vim.framework.core.device;

import java.util.List;

/**
 * Caches one discovery client per factory instance.
 */
public abstract class DeviceDiscoveryClientFactory {

    private DeviceDiscoveryClient mDeviceDiscoveryClient;

    /**
     * Used by the framework to obtain a DeviceDiscoveryClient instance from this factory.
     * Note that calling this method multiple times guarantee the same DeviceDiscoveryClient instance.
     *
     * @param registeredDevices List of devices gotten from database
     * @return A DeviceDiscoveryClient instance
     */
    public final DeviceDiscoveryClient createAndUpdateRegisteredDevices(List<Device> registeredDevices) {
        // getDeviceDiscoveryClient is called only on the first request; later calls reuse the
        // cached client and only push the new registered list.
        if (mDeviceDiscoveryClient == null) {
            mDeviceDiscoveryClient = getDeviceDiscoveryClient();
        }
        // A null client from getDeviceDiscoveryClient makes this call throw NullPointerException.
        mDeviceDiscoveryClient.updateRegisteredDevices(registeredDevices);
        return mDeviceDiscoveryClient;
    }

    /**
     * Implementation of this method creates a DeviceDiscoveryClient instance.
     *
     * @return The DeviceDiscoveryClient created by this factory
     */
    public abstract DeviceDiscoveryClient getDeviceDiscoveryClient();
}
