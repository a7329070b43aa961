/*
 * Delayed step of RegisterAfterDisconnectCallback: when run, it registers the stored address and
 * service name with the callback's holder.
 */
package device.reconnect;

public final class RegisterRetryTask implements Runnable {
    public final RegisterAfterDisconnectCallback callback;

    public RegisterRetryTask(RegisterAfterDisconnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        RegisterAfterDisconnectCallback callback = this.callback;
        callback.holder.registerDevice(
                callback.address, callback.name);
    }
}
