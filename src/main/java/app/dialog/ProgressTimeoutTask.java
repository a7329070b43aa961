/*
 * Runs on the Timer thread ten seconds after BtConnectionDialogManager.showProgressInternal unless
 * cancelled. If the progress dialog is still showing, it hides the dialog, disconnects and reports
 * onTimeout. It then adds a DeviceNameDialog carrying the device name and the same callback,
 * unless one under "BTConnectErrorDialog" is already showing. Either way it clears
 * owner.progressTimer.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.TimerTask;

import jp.co.draratro.vim.framework.core.util.DevLog;

import dialog.BaseSelectionDialog;
import app.dialogs.DeviceNameDialog;
import app.dialogs.ProgressDialogFragment;

public final class ProgressTimeoutTask extends TimerTask {
    public final BtConnectionDialogManager owner;
    public final BaseSelectionDialog.DialogCallback callback;
    public final String deviceName;

    public ProgressTimeoutTask(BtConnectionDialogManager owner, BaseSelectionDialog.DialogCallback callback,
                               String deviceName) {
        this.owner = owner;
        this.callback = callback;
        this.deviceName = deviceName;
    }

    @Override
    public final void run() {
        DevLog.d("e", "startProgressTimer run");

        final BtConnectionDialogManager owner = this.owner;
        ProgressDialogFragment progressDialog = owner.progressDialog;
        // With no showing progress dialog, the task does nothing beyond clearing the timer field.
        if (progressDialog != null && progressDialog.getShowsDialog()) {
            owner.hideProgressInternal();
            owner.app.deviceCommander.disconnect();

            // UI消して再接続見直しPopupを表示
            BaseSelectionDialog.DialogCallback callback = this.callback;
            // callback must be non-null whenever the dialog is showing, or this call throws
            // NullPointerException.
            callback.onTimeout();
            String deviceName = this.deviceName;
            DevLog.d("e", "showConnectErrorDialog() deviceName: " + deviceName);
            // This runs hideProgressInternal again, which finds progressDialog and progressTimer
            // already null and only logs.
            owner.dismissErrorDialogs();
            boolean bShowsDialog = false;
            if (owner.getFragmentManager() != null) {
                Fragment fragment = owner.getFragmentManager().findFragmentByTag("BTConnectErrorDialog");
                if (fragment instanceof DeviceNameDialog) {
                    bShowsDialog = ((DeviceNameDialog) fragment).getShowsDialog();
                }
            }
            if (!bShowsDialog && owner.getFragmentManager() != null) {
                DeviceNameDialog deviceNameDialog = new DeviceNameDialog();
                Bundle bundle = new Bundle();
                bundle.putString("device_name", deviceName);
                deviceNameDialog.setArguments(bundle);
                // The listener is the callback given to showProgressInternal, so the error dialog
                // reports back to the same caller.
                deviceNameDialog.listener = callback;
                FragmentManager fragmentManager = owner.getFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(deviceNameDialog, "BTConnectErrorDialog");
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, where commit would throw.
                transaction.commitAllowingStateLoss();
            }
        }

        // Cleared in both branches, so a later showProgressInternal starts with no timer.
        owner.progressTimer = null;
    }
}
