/*
 * Serves the app's own settings on top of ApplicationSettingsClient. Each call goes to the base
 * class first; local values are then answered from the capability preferences, and operated items
 * are handled by tasks posted to the activity's UI thread.
 */
package com.draratro.songpal.prirarel.vim.framework;

import com.draratro.songpal.prirarel.R;
import android.content.SharedPreferences;

import app.capability2.CapabilityTable;

import java.util.HashMap;

import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;

public final class SettingsClient extends ApplicationSettingsClient {

    public final ICDSettingsMenuActivity activity;

    public SettingsClient(ICDSettingsMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getSettingValue(String settingName, final DeviceControlClient.DeviceSettingCallback callback) {
        super.getSettingValue(settingName, callback);
        if ("SelectBackLight".equals(settingName)) {
            SettingItemValue itemValue = new SettingItemValue();
            SharedPreferences prefs = CapabilityTable.getPreferences(activity);
            // Back light reads key_display_setting, written by KeepScreenOnTask, and defaults to
            // true when the key is unset.
            itemValue.setSettingValue(prefs.getBoolean("key_display_setting", true));
            HashMap<String, SettingItemValue> valueMap = new HashMap<>();
            valueMap.put("SelectBackLight", itemValue);
            callback.onFinish(valueMap);
        } else if ("SelectLevelMeter".equals(settingName)) {
            // A stored 0 or a missing key gives the Peak description; any other value, such as 1,
            // gives Vu.
            int value = CapabilityTable.getPreferences(activity).getInt("key_level_meter_setting", 0);
            String meterValue = value == 0 ?
                    activity.getResources().getString(R.string.Settings_LevelMeter_Peak) :
                    activity.getResources().getString(R.string.Settings_LevelMeter_Vu);
            SettingItemValue settingItemValue = new SettingItemValue();
            settingItemValue.setDescriptionString(meterValue);
            HashMap<String, SettingItemValue> valueMap = new HashMap<>();
            valueMap.put("SelectLevelMeter", settingItemValue);
            callback.onFinish(valueMap);
        }
    }

    @Override
    public final void onItemOperated(String itemName, final DeviceControlClient.DeviceSettingCallback callback) {
        super.onItemOperated(itemName, callback);
        ShowLicenseDialogTask task = new ShowLicenseDialogTask(this, callback);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onItemOperated(String itemName, boolean value, DeviceControlClient.DeviceSettingCallback callback) {
        super.onItemOperated(itemName, value, callback);
        KeepScreenOnTask task = new KeepScreenOnTask(this, value);
        activity.runOnUiThread(task);
    }

}
