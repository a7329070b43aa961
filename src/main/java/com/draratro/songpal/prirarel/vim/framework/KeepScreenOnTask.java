/*
 * Applies a keep-screen-on choice: stores it in the capability preferences under
 * key_display_setting, which SettingsClient reads back for SelectBackLight, then adds or clears
 * FLAG_KEEP_SCREEN_ON on the settings activity's window.
 */
package com.draratro.songpal.prirarel.vim.framework;

import android.content.SharedPreferences;
import android.view.WindowManager;

import app.capability2.CapabilityTable;

public final class KeepScreenOnTask implements Runnable {
    public final SettingsClient settingsClient;
    public final boolean keepOn;

    public KeepScreenOnTask(SettingsClient settingsClient, boolean keepOn) {
        this.settingsClient = settingsClient;
        this.keepOn = keepOn;
    }

    /**
     * SettingsClient posts this through runOnUiThread, since window flags must be changed on the
     * UI thread.
     */
    @Override
    public final void run() {
        SettingsClient client = settingsClient;
        SharedPreferences prefs = CapabilityTable.getPreferences(client.activity);
        SharedPreferences.Editor editor = prefs.edit();
        boolean keepOnEnable = keepOn;
        editor.putBoolean("key_display_setting", keepOnEnable);
        // apply writes asynchronously, and the window flag changes right away without waiting for
        // the write.
        editor.apply();
        if (keepOnEnable) {
            client.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            client.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
