/*
 * Coordinates the connection progress dialog and the dialogs around it, using the app-wide
 * ICDApplication. showProgressInternal stops the app's reconnect timer, clears the error and
 * confirmation dialogs, arms a ten-second ProgressTimeoutTask and then shows a
 * ProgressDialogFragment. hideProgressInternal undoes both the timer and the dialog.
 * progressTimer, progressDialog and disconnectTimer are public because ProgressTimeoutTask and
 * DisconnectTimerTask read and clear them from Timer threads. app must be set before any method is
 * called, since every path reaches it through getFragmentManager or getCurrentActivity.
 */
package app.dialog;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.Timer;

import dialog.BaseSelectionDialog;
import app.dialogs.DeviceNameDialog;
import app.dialogs.ProgressDialogFragment;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.ui.OkCancelConfirmDialogFragment;

public final class BtConnectionDialogManager {
    public static final int defaultState = 0;

    /**
     * Fragment tag under which the progress dialog is shown.
     */
    private static final String BT_PROGRESS_DIALOG = "BTConnectingDialog";

    public ICDApplication app;
    public Timer disconnectTimer;
    public ProgressDialogFragment progressDialog;
    public Timer progressTimer;
    public boolean connecting;

    /**
     * Requires the current activity to be an AppCompatBaseActivity: another activity type makes
     * the cast throw ClassCastException, and a null activity throws NullPointerException on the
     * next line.
     */
    public final FragmentManager getFragmentManager() {
        AppCompatBaseActivity activity = ((AppCompatBaseActivity) this.app.getCurrentActivity());
        FragmentManager ret = activity.getSupportFragmentManager();
        return ret;
    }

    /**
     * Hides the progress dialog first, then dismisses the device-name error dialog and the confirm
     * dialog if either is currently showing.
     */
    public final void dismissErrorDialogs() {
        hideProgressInternal();

        boolean bShowsDialog = false;
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("BTConnectErrorDialog");
            // The tag lookup may return null or another fragment type; instanceof covers both and
            // leaves bShowsDialog false.
            if (fragment instanceof DeviceNameDialog) {
                bShowsDialog = ((DeviceNameDialog) fragment).getShowsDialog();
            }
        }
        if (bShowsDialog) {
            DialogFragment dialog = (DeviceNameDialog) getFragmentManager().findFragmentByTag("BTConnectErrorDialog");
            if (dialog != null)
                dialog.dismiss();
        }

        Activity curActivity = app.getCurrentActivity();
        // The confirm dialog is looked up only on a live, non-finishing activity, through that
        // activity's own fragment manager rather than getFragmentManager.
        if (!(curActivity == null || curActivity.isFinishing() == true)) {
            if (curActivity instanceof AppCompatBaseActivity) {
                OkCancelConfirmDialogFragment dialog = (OkCancelConfirmDialogFragment) ((AppCompatBaseActivity) curActivity)
                        .getSupportFragmentManager().findFragmentByTag("BT_CONFIRM_DIALOG");
                if (dialog != null && dialog.getShowsDialog()) {
                    // Dismisses by invoking the fragment's onDismiss callback with its current
                    // Dialog.
                    dialog.onDismiss(dialog.getDialog());
                }
            }
        }
    }

    // プログレスダイアログを隠す
    public final void hideProgressInternal() {
        final String TAG = "e";
        DevLog.d(TAG, "hideProgress()");
        // Cancelling the pending timeout keeps ProgressTimeoutTask from firing after the dialog is
        // gone; calling this twice does nothing extra because both fields end null.
        if (progressTimer != null) {
            DevLog.d(TAG, "stopProgressTimer");
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressDialog != null && progressDialog.getShowsDialog()) {
            progressDialog.onDismiss(progressDialog.getDialog());
        }
        // Cleared even when the dialog was not showing, so a later timeout finds no dialog and
        // only clears its timer field.
        progressDialog = null;
    }

    /**
     * Shows progress dialog.
     *
     * @param deviceName A device name for connecting target.
     */
    public final void showProgressInternal(final String deviceName, BaseSelectionDialog.DialogCallback callback) {
        DevLog.d("e", "showProgress() deviceName: " + deviceName);
        // The reconnect timer and leftover dialogs are cleared first; dismissErrorDialogs also
        // calls hideProgressInternal, so any earlier progress dialog and its timer are gone before
        // the new ones exist.
        app.reconnectTimer.stopReconnectTimer();
        dismissErrorDialogs();
        if (progressTimer != null) {
            DevLog.d("e", "stopProgressTimer");
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimer == null) {
            DevLog.d("e", "startProgressTimer");
            // 10000 ms, so the timeout task runs ten seconds after this call unless
            // hideProgressInternal cancels it first.
            final int BT_PROGRESS_TIMEOUT_TIME = 10000;
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTimeoutTask(this, callback, deviceName), BT_PROGRESS_TIMEOUT_TIME);
        }

        ProgressDialogFragment dialog = new ProgressDialogFragment();
        // Stored before show so hideProgressInternal and the timeout task can find it; if show
        // throws IllegalStateException because the fragment manager has already saved its state,
        // the failure is only logged and the field stays set.
        progressDialog = dialog;
        try {
            dialog.show(getFragmentManager(), BT_PROGRESS_DIALOG);
        } catch (IllegalStateException e) {
            final String TAG = "e";
            DevLog.e(TAG, "don't show dialog");
        }
    }

    /**
     * Stops disconnect timer.
     */
    public final void stopDisconnectTimer() {
        // A null timer means none was started or DisconnectTimerTask already ran and cleared it,
        // so repeated calls do nothing.
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
    }
}
