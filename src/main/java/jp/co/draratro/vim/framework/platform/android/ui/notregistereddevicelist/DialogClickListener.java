/*
 * Routes dialog button clicks to static handlers by an integer type: 0 goes to the Bluetooth
 * pre-dialog handler, 1 to the post-dialog handler, and any other value to the add device
 * fragment's notification handler. The target is cast to the class that its type expects, so a
 * mismatched pair fails with a ClassCastException only when the button is clicked.
 */
package jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist;

import android.content.DialogInterface;

import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.AddDeviceFragment;

/**
 * Dialog click listener dispatching by type to the add device screens.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Receiver passed to the handler; its class must match type.
     */
    public final Object target;
    public final int type;

    public DialogClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                AddDeviceActivity.onBtPreDialogClickNow((AddDeviceActivity) this.target, dialog, which);
                return;
            case 1:
                AddDeviceActivity.onBtPostDialogClickNow((AddDeviceActivity) this.target, dialog, which);
                return;
            default:
                // Every type other than 0 and 1 lands here.
                AddDeviceFragment.onNotificationPreDialogClicked((AddDeviceFragment) this.target, dialog, which);
                return;
        }
    }
}
