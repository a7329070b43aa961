package jp.co.draratro.vim.framework.core.device;

import java.util.List;

/**
 * Receives the device lists passed to DeviceDiscoveryClient.notifyStateChange by registered
 * listeners.
 */
public interface DeviceStateListener {

    /**
     * Callback to be invoked with the device state changes are received by the DeviceDiscoveryClient.
     *
     * @param newDevices                    : New Devices list which is report from server
     * @param needUpdateRegisteredInfo      : Flag to tell whether client should update the registered device info
     */
    void onStateChanged(List<Device> newDevices, boolean needUpdateRegisteredInfo);
}
