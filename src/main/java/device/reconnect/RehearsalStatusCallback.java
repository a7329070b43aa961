/*
 * Sends rehearsal keys through the DeviceCommander only when the externally set status permits.
 * start sends 3 when status is 2 and 2 when status is 3, stop sends 2 only at status 1, and reset
 * sends 1 unless status is already 1. status starts at 0, so until it is set only reset sends
 * anything.
 */
package device.reconnect;

import app.command.CommandReader;

public final class RehearsalStatusCallback extends CommandReader {
    public int status;

    public RehearsalStatusCallback(DeviceCommander payload) {
        super(payload);
    }

    @Override
    public final void start() {
        if (status == 2) {
            ((DeviceCommander) payload).sendKey((byte) 3);

        } else if (status == 3) {
            ((DeviceCommander) payload).sendKey((byte) 2);
        }
    }

    @Override
    public final void stop() {
        if (status == 1) {
            ((DeviceCommander) payload).sendKey((byte) 2);
        }
    }

    @Override
    public final void reset() {
        if (status != 1) {
            ((DeviceCommander) payload).sendKey((byte) 1);
        }
    }
}
