package app.message;

import java.io.ByteArrayOutputStream;

/**
 * A message of the recorder protocol. Sent messages serialize to their code followed by their
 * parameters; received ones parse the link payload, whose code is at byte 4 and whose
 * parameters start at byte 5.
 */
public abstract class BaseMessage {
    public byte code;

    public abstract ByteArrayOutputStream serialize();

    public abstract void parse(byte[] data);
}
