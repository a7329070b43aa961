/*
 * Runs on a worker thread after the user retries with Bluetooth off. It shows the connecting
 * progress dialog, asks the framework to turn Bluetooth on, then connects to the device that
 * loadIcdDevice stored in the connector. The connect result goes to the connector's pending load
 * callback, which is cleared after one report. No connect starts while connections are being
 * ignored.
 */
package app.devicepairing;

import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.TurnOnWiFiBtTaskClient;

import app.dialog.BtConnectionDialogManager;
import device.reconnect.ConnectionStateHolder;

public final class BtTurnOnTask implements Runnable {
    public final BtOnDialogListener listener;

    public BtTurnOnTask(BtOnDialogListener btOnDialogListener) {
        this.listener = btOnDialogListener;
    }

    @Override
    public final void run() {
        DeviceConnector owner = this.listener.owner;
        BluetoothRecorderDevice bluetoothRecorderDevice = owner.device;
        String alias = bluetoothRecorderDevice.getAlias();
        // Falls back to the device name when no alias is set, so the progress dialog still has a
        // label.
        if (alias == null) {
            alias = bluetoothRecorderDevice.name;
        }
        BtConnectionDialogManager btDialogController = owner.app.btConnectionDialogManager;
        if (btDialogController == null) {
            DevLog.d("i", "skip showing progress dialog because BtDialogController is null");
        } else {
            // The connector's TimeoutDialogListener is passed so a dialog timeout can fail the
            // connect started below.
            btDialogController.showProgressInternal(alias, owner.timeoutListener);
        }
        new TurnOnWiFiBtTaskClient(this.listener.owner.app).turnOnBt();
        DevLog.d("i", "start connecting");
        // connectionIgnored is checked here and again inside connectTo. When it is set, no connect
        // and no callback happen, so resultCallback stays pending.
        if (!((ConnectionStateHolder) this.listener.owner.app.getNfcNotifiedCallback()).connectionIgnored) {
            this.listener.owner.connectTo(this.listener.owner.device.address, new DeviceConnector.ConnectCallback() {
                @Override
                public void onSuccess() {
                    // Success reports the stored device as a one-item list and then clears
                    // resultCallback so it is answered once.
                    List singletonList = Collections.singletonList(BtTurnOnTask.this.listener.owner.device);
                    if (BtTurnOnTask.this.listener.owner.resultCallback != null) {
                        BtTurnOnTask.this.listener.owner.resultCallback.onSuccess(singletonList);
                        BtTurnOnTask.this.listener.owner.resultCallback = null;
                    }
                }

                @Override
                public void onFail() {
                    if (BtTurnOnTask.this.listener.owner.resultCallback != null) {
                        BtTurnOnTask.this.listener.owner.resultCallback.onFail();
                        BtTurnOnTask.this.listener.owner.resultCallback = null;
                    }
                }
            });
        }
    }
}
