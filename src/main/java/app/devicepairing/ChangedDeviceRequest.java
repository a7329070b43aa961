/*
 * Holds a load request for a different recorder made while another one is connected.
 * DeviceConnector.onDisconnected replays it through loadDevices with the saved callback.
 */
package app.devicepairing;

import jp.co.draratro.vim.framework.core.device.DeviceLoader;

public final class ChangedDeviceRequest {
    public final DeviceLoader.ResultCallback callback;
    public final BluetoothRecorderDevice device;
    public final DeviceConnector owner;

    public ChangedDeviceRequest(DeviceConnector owner2, BluetoothRecorderDevice device2, DeviceLoader.ResultCallback callback2) {
        this.owner = owner2;
        this.device = device2;
        this.callback = callback2;
    }
}
