/*
 * Handles the connecting progress dialog for DeviceConnector. On timeout it fails the stored
 * connectCallback once, which in turn fails the pending load; the other dialog events do nothing.
 */
package app.devicepairing;

import dialog.BaseSelectionDialog;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class TimeoutDialogListener implements BaseSelectionDialog.DialogCallback {
    public final DeviceConnector owner;

    public TimeoutDialogListener(DeviceConnector owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onTimeout() {
        DevLog.d("i", "callback onTimeout: mTimeoutDialogListener");
        if (this.owner.connectCallback != null) {
            this.owner.connectCallback.onFail();
            this.owner.connectCallback = null;
        }
    }

    @Override
    public final void onBtOffRetry() {
    }

    @Override
    public final void onCanceled() {
    }

    @Override
    public final String getDialogTag() {
        return null;
    }
}
