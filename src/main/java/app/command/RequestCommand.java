package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * A request that is its code alone; the recorder answers with a report.
 */
public abstract class RequestCommand extends BaseCommand {

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        return byteArrayOutputStream;
    }
}
