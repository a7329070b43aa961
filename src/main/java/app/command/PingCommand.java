/*
 * Builds a one-byte outgoing message holding only the code; parse ignores any reply, so there is
 * no payload either way.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

public final class PingCommand extends BaseCommand {
    public PingCommand() {
        this.code = (byte) 19;
    }

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        return byteArrayOutputStream;
    }
}
