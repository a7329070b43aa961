/*
 * Parses a meter response into a unit id at byte 5 and a 32-bit big-endian reading from bytes 6 to
 * 9; serialize returns null.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

public final class MeterCommand extends BaseCommand {
    public byte unitId;
    public int reading;

    public MeterCommand() {
        this.code = (byte) 65;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.unitId = data[5];
        // The first byte lands in the sign bit, so bytes 80 00 00 00 give a negative reading.
        this.reading = (data[6] & 255) << 24;
        int highBytes = (this.reading & (-16777216)) | ((data[7] & 255) << 16);
        this.reading = highBytes;
        int upperBytes = highBytes | ((data[8] & 255) << 8);
        this.reading = upperBytes;
        this.reading = upperBytes | (data[9] & 255);
    }
}
