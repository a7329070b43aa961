/*
 * Runs one of several timer jobs chosen by an integer kind, with the object to act on passed as
 * payload. Kind 1 handles reconnection: while the app is disconnected and inside a time window, it
 * reconnects to the last saved device if the app's process is in the foreground; otherwise it
 * stops its reconnect timer. Every other kind cancels and clears the timer of a history graph
 * view. The payload must be of the type its kind casts to, or run throws ClassCastException.
 */
package meter.view;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.draratro.songpal.prirarel.vim.view.HistoryGraphView;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import jp.co.draratro.vim.framework.core.util.DevLog;

import device.reconnect.ReconnectTimer;

public final class MultiTask extends TimerTask
{
    public final int kind;
    public final Object payload;

    public MultiTask(int kind, Object payload)
    {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        Object task = this.payload;
        switch (this.kind) {
            case 0: {
                // The field is cleared after cancelling so the view can start a fresh timer later.
                HistoryGraphView view = (HistoryGraphView)task;
                if (view.timer != null) {
                    view.timer.cancel();
                    view.timer = null;
                }
                return;
            }
            case 1: {
                ReconnectTimer reconnectTimer = (ReconnectTimer)task;
                // An existing connection, a zero reconnectInterval or a passed deadline all fall
                // through to stopReconnectTimer below.
                if (!reconnectTimer.app.isConnected()) {
                    long last = reconnectTimer.reconnectInterval;
                    if (last != 0L) {
                        // Only within ten minutes of the recorded time.
                        long deadline = last + 600000L;
                        // Example: a recorded time of 1,000,000 ms gives a deadline of 1,600,000
                        // ms on the elapsedRealtime clock, and attempts continue up to that point.
                        if (deadline >= SystemClock.elapsedRealtime()) {
                            ICDApplication appBg = reconnectTimer.app;
                            ActivityManager am = (ActivityManager)appBg
                                    .getSystemService("activity");
                            List<ActivityManager.RunningAppProcessInfo> procs =
                                    am.getRunningAppProcesses();
                            Iterator<ActivityManager.RunningAppProcessInfo> iter =
                                    procs.iterator();
                            ActivityManager.RunningAppProcessInfo info;
                            // Reconnect only while this app's process is in the foreground.
                            do {
                                // Importance 100 is ActivityManager's foreground importance. If
                                // the list runs out with no match, the task returns without
                                // stopping the timer, so the check repeats on the next tick.
                                if (!iter.hasNext()) {
                                    procs.clear();
                                    DevLog.d("p", "reconnectLatestDevice status: background");
                                    return;
                                }
                                info = iter.next();
                            } while (!info.processName.equals(appBg.getPackageName())
                                    || info.importance != 100);
                            procs.clear();
                            SharedPreferences prefs =
                                    appBg.getSharedPreferences("prefs", 0);
                            // A missing preference yields null, which is passed to connectTo as it
                            // is.
                            String mac =
                                    prefs.getString("key_latest_connected_device_mac_addr",
                                            null);
                            DevLog.d("p", "reconnectLatestDevice status: foreground, device: " + mac);
                            appBg.deviceConnector.connectTo(mac, null);
                            // Returning here also leaves the timer running, so later ticks retry
                            // until the app is connected or the deadline passes.
                            return;
                        }
                    }
                }
                reconnectTimer.stopReconnectTimer();
                return;
            }
            // Every kind other than 0 and 1 lands here and, after logging, does the same cancel as
            // kind 0.
            default: {
                DevLog.d("HistoryGraphView", "startTimer run");
                com.draratro.songpal.prirarel.vim.view.HistoryGraphView view =
                        (com.draratro.songpal.prirarel.vim.view.HistoryGraphView)task;
                if (view.timer != null) {
                    view.timer.cancel();
                    view.timer = null;
                }
                return;
            }
        }
    }
}
