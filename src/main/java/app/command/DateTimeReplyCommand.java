package app.command;

/**
 * Reply to a time information request (code 49), read like DateTimeCommand.
 */
public final class DateTimeReplyCommand extends DateTimeCommand {
    public DateTimeReplyCommand() {
        this.code = (byte) 49;
    }
}
