package device.reconnect;

import app.dialog.ConfirmationDialog;

/**
 * Only confirming applies the level. Cancelling or dismissing leaves it unchanged.
 */
public final class RehearsalCloseCallback implements ConfirmationDialog.ConfirmationCallback {
    public final RehearsalCloseController owner;

    public RehearsalCloseCallback(RehearsalCloseController dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onConfirm() {
        RehearsalCloseController.applyLevel(this.owner);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
}
