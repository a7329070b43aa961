/*
 * Confirmation handler whose confirm action calls RehearsalController2.applyLevel on the owner it
 * was built with; cancelling or dismissing the dialog does nothing.
 */
package device.reconnect;

import app.dialog.ConfirmationDialog;

public final class RehearsalCloseCallback implements ConfirmationDialog.ConfirmationCallback {
    public final RehearsalController2 owner;

    public RehearsalCloseCallback(RehearsalController2 dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onConfirm() {
        RehearsalController2.applyLevel(this.owner);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
}
