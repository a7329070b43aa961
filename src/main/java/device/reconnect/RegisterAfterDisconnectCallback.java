/*
 * Runs the same disconnect, reset and 100 ms delay as the reconnect path, but the delayed
 * RegisterRetryTask calls registerDevice with the stored address and service name instead of
 * connecting.
 */
package device.reconnect;

import android.os.Handler;
import android.os.Looper;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class RegisterAfterDisconnectCallback implements ConnectionStateHolder.DisconnectListener {
    public final ConnectionStateHolder holder;
    public final String address;
    public final String name;

    public RegisterAfterDisconnectCallback(ConnectionStateHolder holder, String address,
                                           String serviceName) {

        this.holder = holder;
        this.address = address;
        this.name = serviceName;
    }

    @Override
    public final void onDisconnected() {
        DevLog.d("h", "onDisconnected: RegisterAfterDisconnect");
        ConnectionStateHolder holder = this.holder;
        holder.controller.deviceCommander.disconnect();
        // disconnect also clears the commander's connectBlocked flag before the holder is reset.
        ConnectionStateHolder.resetConnection(holder);
        (new Handler(Looper.myLooper())).postDelayed(
                new RegisterRetryTask(this), 100L);
    }
}
