package app.command;

/**
 * Asks for the recorder status report (answered with code 33).
 */
public final class StatusRequestCommand extends RequestCommand {
    public StatusRequestCommand() {
        this.code = (byte) 32;
    }
}
