package app.command;

/**
 * Asks for the current file name (answered with code 52).
 */
public final class FileNameRequestCommand extends RequestCommand {
    public FileNameRequestCommand() {
        this.code = (byte) 51;
    }
}
