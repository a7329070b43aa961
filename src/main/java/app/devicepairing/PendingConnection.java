/*
 * Remembers a recorder load that arrived before the service was bound, so DeviceConnector.onBind
 * can connect to it.
 */
package app.devicepairing;

public final class PendingConnection {
    public final BluetoothRecorderDevice device;
    public final DeviceConnector owner;

    public PendingConnection(BluetoothRecorderDevice device2, DeviceConnector owner2) {
        this.device = device2;
        this.owner = owner2;
    }
}
