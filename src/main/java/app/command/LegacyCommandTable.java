/*
 * Calls run in a fixed order: setPayload stores the received bytes, then readCommand takes the
 * code at byte 4, newCommand picks the matching command class, and that command parses the same
 * whole payload.
 */
package app.command;

import app.message.BaseMessage;

/**
 * Turns a received link payload into the command object its code, at byte 4, names.
 */
public class LegacyCommandTable {
    public byte[] payload;

    /**
     * Must be called before readCommand. Only the array reference is stored, so later changes to
     * the caller's array show up in the next read.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the parsed command, or null when the code is unknown.
     */
    public BaseMessage readCommand() {
        // A null payload throws NullPointerException, and one shorter than 5 bytes throws
        // ArrayIndexOutOfBoundsException, before any command is created.
        BaseMessage command = newCommand(payload[4]);
        if (command != null) {
            // Each command reads its fields at fixed offsets from the start of the full payload,
            // so byte 5 is the first byte after the code.
            command.parse(payload);
        }
        return command;
    }

    /**
     * Each call returns a new object, so parsed fields are never shared between two reads.
     */
    protected BaseMessage newCommand(byte code) {
        switch (code) {
            case 0:
                return new TrackInfoCommand();
            case 3:
                return new ItemListCommand();
            case 16:
                return new MuteCommand();
            case 18:
                return new DeviceInfoCommand();
            case 20:
                return new SyncCommand();
            case 22:
                return new DeviceListCommand();
            case 24:
                return new ItemListResponse();
            case 33:
                return new ParamReadCommand();
            case 34:
                return new ParamTableReadCommand();
            case 36:
                return new ParamTableCommand();
            case 37:
                return new ParamTableWriteCommand();
            case 49:
                return new DateTimeReplyCommand();
            case 50:
                return new DateTimeCommand();
            case 52:
                return new LabelCommand();
            case 54:
                return new PeakLevelCommand();
            case 64:
                return new ChannelLevelCommand();
            case 65:
                return new MeterCommand();
            default:
                return null;
        }
    }
}
