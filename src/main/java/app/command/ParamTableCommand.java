package app.command;

/**
 * Display report (code 36): battery, scene, sleep timer and pre-recording at ids 1, 3, 10 and 12.
 */
public class ParamTableCommand extends ParamCommand {
    public ParamTableCommand() {
        this.code = (byte) 36;
    }
}
