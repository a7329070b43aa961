/*
 * Reacts to the Bluetooth-on confirmation dialog that DeviceConnector shows when Bluetooth is off.
 * Retry hands the turn-on and connect work to a worker thread, and cancel fails the connector's
 * pending load.
 */
package app.devicepairing;

import dialog.BaseSelectionDialog;

import jp.co.draratro.vim.framework.core.thread.WorkerThreadPool;
import jp.co.draratro.vim.framework.core.util.DevLog;

import app.capability2.BluetoothHelper;

public final class BtOnDialogListener implements BaseSelectionDialog.DialogCallback {
    public final DeviceConnector owner;

    public BtOnDialogListener(DeviceConnector owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onBtOffRetry() {
        // Nothing is started when Bluetooth is already on, so the load stays pending until another
        // path answers it.
        if (!BluetoothHelper.isBluetoothEnabled()) {
            WorkerThreadPool.getWorkerThreadPool().execute(new BtTurnOnTask(this));
        }
    }

    @Override
    public final void onCanceled() {
        DevLog.d("i", "BT On dialog is canceled.");
        if (this.owner.resultCallback != null) {
            // Clearing resultCallback after onFail keeps a later connect result from reporting to
            // the same caller again.
            this.owner.resultCallback.onFail();
            this.owner.resultCallback = null;
        }
    }

    @Override
    public final void onTimeout() {
    }

    @Override
    public final String getDialogTag() {
        return null;
    }
}
