package jp.co.draratro.vim.framework.core.device;

/**
 * Callers must handle a null client when no client fits the device.
 */
public interface DeviceControlClientFactory {
    /**
     * Request to create a DeviceControlClient for the provided device
     *
     * @param device The device to be controlled by the new DeviceControlClient
     * @return The DeviceControlClient if there is a valid client, or null otherwise
     */
    DeviceControlClient getDeviceControlClient(Device device);
}
