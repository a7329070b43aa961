/*
 * Answers the confirmation dialog that RehearsalController shows for a capability-listed setting
 * reply, and holds that reply list.
 */
package device.reconnect;

import app.command.ItemListResponse;
import app.dialog.ConfirmationDialog;

import java.util.ArrayList;

public final class RehearsalDialogCallback implements ConfirmationDialog.ConfirmationCallback {
    public final RehearsalController owner;
    public final ArrayList args;

    public RehearsalDialogCallback(RehearsalController reply, ArrayList result) {
        this.owner = reply;
        this.args = result;
    }

    @Override
    public final void onConfirm() {
        ArrayList args = this.args;
        // Confirming sends the second entry's code, sub-code and param back as an item value, then
        // restarts from the up stage if the rehearsal was running.
        if (args != null && args.size() == 2) {
            ItemListResponse.ListItem item = (ItemListResponse.ListItem) args.get(1);
            this.owner.deviceCommander.sendItemValue(item.code, item.subCode, item.param);
            if (this.owner.running) {
                this.owner.restarting = false;
                this.owner.setRunning(true);
            }
        }
    }

    /**
     * Cancel stops the rehearsal outright, while a plain dismiss only clears restarting and does
     * not restart the stages.
     */
    @Override
    public final void onCancel() {
        this.owner.restarting = false;
        this.owner.setRunning(false);
    }

    @Override
    public final void onDismiss() {
        this.owner.restarting = false;
    }
}
