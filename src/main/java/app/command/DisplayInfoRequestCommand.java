package app.command;

/**
 * Asks for the display report (answered with code 36).
 */
public final class DisplayInfoRequestCommand extends RequestCommand {
    public DisplayInfoRequestCommand() {
        this.code = (byte) 35;
    }
}
