/*
 * Reconnects to a given address after a disconnect. It tells the device commander to disconnect,
 * resets the holder's connection state, then posts a ConnectRetryTask that calls connectDevice 100
 * ms later.
 */
package device.reconnect;

import android.os.Handler;
import android.os.Looper;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class ConnectAfterDisconnectCallback implements ConnectionStateHolder.DisconnectListener {
    public final ConnectionStateHolder holder;
    public final String address;

    public ConnectAfterDisconnectCallback(ConnectionStateHolder label, String address) {
        this.holder = label;
        this.address = address;
    }

    @Override
    public final void onDisconnected() {
        DevLog.d("h", "onDisconnected: ConnectAfterDisconnect");
        ConnectionStateHolder holder = this.holder;
        holder.controller.deviceCommander.disconnect();
        ConnectionStateHolder.resetConnection(holder);
        // Uses the calling thread's looper, so the retry runs on that same thread after this
        // callback has returned.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new ConnectRetryTask(this),
                100L);
    }
}
