/*
 * Owns the application's reconnect Timer. stopReconnectTimer cancels it and drops the reference;
 * calling it again with no timer does nothing. BtConnectionDialogManager calls it before showing
 * connection progress.
 */
package device.reconnect;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.Timer;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class ReconnectTimer {
    public Timer reconnectTimer = null;
    public long reconnectInterval = 0;
    public final ICDApplication app;

    public ReconnectTimer(ICDApplication app) {
        this.app = app;
    }

    /**
     * 再接続タイマーを停止する。
     */
    public final void stopReconnectTimer() {
        if (this.reconnectTimer != null) {
            DevLog.d("p", "stopReconnectIntervalTimer()");
            this.reconnectTimer.cancel();
            this.reconnectTimer = null;
        }
    }

}
