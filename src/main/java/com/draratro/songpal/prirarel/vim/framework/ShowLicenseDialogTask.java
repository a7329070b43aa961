/*
 * Shows a SingleChoiceDialogFragment on the settings activity and stores the callback as that
 * activity's pending callback, so onDismiss can refresh the level meter. It then reports
 * completion at once.
 */
package com.draratro.songpal.prirarel.vim.framework;

import androidx.fragment.app.DialogFragment;

import app.dialog.SingleChoiceDialogFragment;

import jp.co.draratro.vim.framework.core.device.DeviceControlClient;

public final class ShowLicenseDialogTask implements Runnable {
    public final SettingsClient settingsClient;
    public final DeviceControlClient.DeviceSettingCallback callback;

    public ShowLicenseDialogTask(SettingsClient settingsClient, DeviceControlClient.DeviceSettingCallback callback) {
        this.settingsClient = settingsClient;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DialogFragment dialog = new SingleChoiceDialogFragment();
        SettingsClient client = settingsClient;
        dialog.show(client.activity.getSupportFragmentManager(), SingleChoiceDialogFragment.class.getSimpleName());
        // onFinish is called without waiting for a choice; the later refresh comes from onDismiss
        // through pendingCallback.
        client.activity.pendingCallback = callback;
        callback.onFinish();
    }
}
