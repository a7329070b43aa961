/*
 * Builds the three-byte request that asks the recorder for one time information item, addressed by
 * itemIdH and itemIdL. parse reads nothing, so the class is only used to send.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * Asks for a time information item (answered with code 49): code, itemIdH, itemIdL.
 */
public final class VolumeCommand extends BaseCommand {
    public byte itemIdH = 0;
    public byte itemIdL = 0;

    public VolumeCommand() {
        this.code = (byte) 48;
    }

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        // Each write keeps only the low 8 bits of its int argument, so the output is exactly code,
        // itemIdH, itemIdL, in that order.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        byteArrayOutputStream.write(this.itemIdH);
        byteArrayOutputStream.write(this.itemIdL);
        return byteArrayOutputStream;
    }
}
