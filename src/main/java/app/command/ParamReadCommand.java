package app.command;

/**
 * Recorder status report (code 33): status, external input status and rehearsal status at ids 4, 11 and 14.
 */
public class ParamReadCommand extends ParamCommand {
    public ParamReadCommand() {
        this.code = (byte) 33;
    }
}
