package app.command;

/**
 * Asks for the peak levels (answered with code 54).
 */
public final class PeakLevelRequestCommand extends RequestCommand {
    public PeakLevelRequestCommand() {
        this.code = (byte) 53;
    }
}
