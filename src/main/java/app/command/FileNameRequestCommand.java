package app.command;

import java.io.ByteArrayOutputStream;

/**
 * Asks for the current file name (answered with code 52) in the given language.
 */
public final class FileNameRequestCommand extends RequestCommand {
    public byte languageCode;

    public FileNameRequestCommand() {
        this.code = (byte) 51;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = super.serialize();
        byteArrayOutputStream.write(this.languageCode);
        return byteArrayOutputStream;
    }
}
