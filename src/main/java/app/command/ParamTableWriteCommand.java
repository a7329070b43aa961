package app.command;

/**
 * Display change notice (code 37), read like the display report.
 */
public class ParamTableWriteCommand extends ParamTableCommand {
    public ParamTableWriteCommand() {
        this.code = (byte) 37;
    }
}
