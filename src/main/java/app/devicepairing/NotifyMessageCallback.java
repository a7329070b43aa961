package app.devicepairing;

/**
 * Supplies the text of a recorder notice to the message dialog that shows it.
 */
public final class NotifyMessageCallback {
    public final String text;

    public NotifyMessageCallback(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
