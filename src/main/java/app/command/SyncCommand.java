package app.command;

/**
 * Track mark notice (code 20), read like DeviceInfoCommand.
 */
public final class SyncCommand extends DeviceInfoCommand {
    public SyncCommand() {
        this.code = (byte) 20;
    }
}
