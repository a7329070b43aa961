package app.command;

import app.message.BaseMessage;

/**
 * Turns a received link payload into the command object its code names.
 */
public abstract class CommandReader {
    public byte[] payload;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the parsed command, or null when the code is unknown.
     */
    public abstract BaseMessage readCommand();
}
