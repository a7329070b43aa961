/*
 * Carries one value byte both ways: parse reads it from byte 5, and serialize writes the code
 * followed by that byte.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

public final class MuteCommand extends BaseCommand {
    public byte value = 0;

    public MuteCommand() {
        this.code = (byte) 16;
    }

    @Override
    public final void parse(byte[] data) {
        this.value = data[5];
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write keeps only the low eight bits of each int it is given.
        byteArrayOutputStream.write(this.code);
        byteArrayOutputStream.write(this.value);
        return byteArrayOutputStream;
    }
}
