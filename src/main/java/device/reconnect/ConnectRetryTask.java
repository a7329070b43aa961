/*
 * Delayed step of ConnectAfterDisconnectCallback: when run, it asks the callback's holder to
 * connect to the stored address.
 */
package device.reconnect;

public final class ConnectRetryTask implements Runnable {
    public final ConnectAfterDisconnectCallback callback;

    public ConnectRetryTask(ConnectAfterDisconnectCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        ConnectAfterDisconnectCallback callback = this.callback;
        callback.holder.connectDevice(
                callback.address);
    }
}
