package device.reconnect;

import app.selection.BaseSelectionDialog;

public final class RehearsalOwnerCallback implements BaseSelectionDialog.SelectionCallback {
    public final ConnectionStateHolder owner;

    public RehearsalOwnerCallback(ConnectionStateHolder controller) {
        this.owner = controller;
    }

    @Override
    public final void onOpen() {
    }

    @Override
    public final void onSelect() {
    }

    /**
     * Dismissing the dialog lifts the connect block and clears the pending retry, which lets
     * connect() run again.
     */
    @Override
    public final void onDismiss() {
        ConnectionStateHolder connectionStateHolder = this.owner;
        connectionStateHolder.controller.deviceCommander.connectBlocked = false;
        connectionStateHolder.retryPending = false;
    }

    @Override
    public final String getSelectedKey() {
        return null;
    }
}
