/*
 * Maps CommandReader's start, stop and reset to sendKey codes 2, 3 and 1 on the DeviceCommander
 * given to the constructor. Each call sends its key unconditionally, unlike
 * RehearsalStatusCallback, which checks a stored status first.
 */
package device.reconnect;

import app.command.CommandReader;

public final class RecordingStatusCallback extends CommandReader {
    public RecordingStatusCallback(DeviceCommander payload) {
        super(payload);
    }

    @Override
    public final void start() {
        ((DeviceCommander) payload).sendKey((byte) 2);
    }

    @Override
    public final void stop() {
        ((DeviceCommander) payload).sendKey((byte) 3);
    }

    @Override
    public final void reset() {
        ((DeviceCommander) payload).sendKey((byte) 1);
    }
}
