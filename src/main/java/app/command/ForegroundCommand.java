package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * Tells the recorder whether the app is in the foreground (status 1) or not.
 */
public final class ForegroundCommand extends BaseCommand {
    public byte status = 0;

    public ForegroundCommand() {
        this.code = (byte) 21;
    }

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        byteArrayOutputStream.write(this.status);
        return byteArrayOutputStream;
    }
}
