package jp.co.draratro.vim.framework.ui.appsettings;

import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.SettingsControlClient;

/**
 * Default settings control client.
 */
public class ApplicationSettingsClient implements SettingsControlClient {
    /**
     * The framework settings carry no device commands, so all three methods do nothing and never
     * invoke the callback.
     */
    @Override
    public void onItemOperated(String commandId, DeviceControlClient.DeviceSettingCallback callback) {
        // framework does not support.
    }

    @Override
    public void onItemOperated(String commandId, boolean newValue, DeviceControlClient.DeviceSettingCallback callback) {
        // framework does not support.
    }

    @Override
    public void getSettingValue(String commandId, DeviceControlClient.DeviceSettingCallback callback) {
        // framework does not support.
    }
}
