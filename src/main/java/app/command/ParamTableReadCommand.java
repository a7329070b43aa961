package app.command;

/**
 * Recorder status change notice (code 34), read like the status report.
 */
public class ParamTableReadCommand extends ParamReadCommand {
    public ParamTableReadCommand() {
        this.code = (byte) 34;
    }
}
