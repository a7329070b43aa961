/*
 * Dialog callback that, on cancel, clears the commander's connectBlocked flag and the holder's
 * retryPending, so later connects are no longer held back. onTimeout and onBtOffRetry do nothing,
 * and it reports no dialog tag.
 */
package device.reconnect;

import dialog.BaseSelectionDialog;

public final class RehearsalOwnerCallback implements BaseSelectionDialog.DialogCallback {
    public final ConnectionStateHolder owner;

    public RehearsalOwnerCallback(ConnectionStateHolder controller) {
        this.owner = controller;
    }

    @Override
    public final void onTimeout() {
    }

    @Override
    public final void onBtOffRetry() {
    }

    @Override
    public final void onCanceled() {
        ConnectionStateHolder connectionStateHolder = this.owner;
        connectionStateHolder.controller.deviceCommander.connectBlocked = false;
        connectionStateHolder.retryPending = false;
    }

    @Override
    public final String getDialogTag() {
        return null;
    }
}
