/*
 * Fires on a java.util.Timer thread and posts app.deviceCommander.disconnect() to the current
 * activity's UI thread. It then clears owner.disconnectTimer, before the posted disconnect runs,
 * so stopDisconnectTimer treats the timer as spent.
 */
package app.dialog;

import jp.co.draratro.vim.framework.core.util.DevLog;

import java.util.TimerTask;

public final class DisconnectTimerTask extends TimerTask {
    public final BtConnectionDialogManager owner;

    public DisconnectTimerTask(BtConnectionDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DevLog.d("e", "startDisconnectTimer run");

        final BtConnectionDialogManager owner = this.owner;

        owner.app.getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                owner.app.deviceCommander.disconnect();
            }
        });
        owner.disconnectTimer = null;
    }
}
