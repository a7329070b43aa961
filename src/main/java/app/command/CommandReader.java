package app.command;

/**
 * Controller of the operation card's buttons: start, stop and reset send the recorder keys through
 * the commander held in payload.
 */
public abstract class CommandReader {
    public final Object payload;

    public CommandReader(Object payload) {
        this.payload = payload;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void reset();
}
