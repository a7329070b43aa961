/*
 * Builds an outgoing three-byte message: the code, then paramHigh, then paramLow. parse ignores
 * any reply data.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

public final class ParamWriteCommand extends BaseCommand {
    public byte paramHigh = 0;
    public byte paramLow = 0;

    public ParamWriteCommand() {
        this.code = (byte) 23;
    }

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        // The high byte is written before the low byte, giving big-endian order on the wire.
        byteArrayOutputStream.write(this.paramHigh);
        byteArrayOutputStream.write(this.paramLow);
        return byteArrayOutputStream;
    }
}
