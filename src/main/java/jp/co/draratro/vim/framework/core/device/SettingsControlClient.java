package jp.co.draratro.vim.framework.core.device;

/**
 * duplicated part of DeviceControlClient.
 */
public interface SettingsControlClient {

    /**
     * Requested to trigger the operation of settings of the device corresponding to Client.
     * The setting operation is indicated by the settingItemId. Once the operation is completed, the result is
     * reported by the callback.
     *
     * @param settingItemId          The ID of the item to be operated
     * @param deviceSettingCallback The callback used to report the operation result
     */
    void onItemOperated(String settingItemId, DeviceControlClient.DeviceSettingCallback deviceSettingCallback);

    /**
     * Requested to trigger the operation of "ON/OFF" kind of settings of the device corresponding to Client.
     * The setting operation is indicated by the settingItemId. Once the operation is completed, the result is
     * reported by the callback.
     *
     * @param settingItemId         The ID of the item to be operated.
     * @param enabled               The indication of "ON" or "OFF" for the operated setting. If the operated setting is
     *                              toggled to "ON", the enabled should be true. Otherwise, the enabled should be false.
     * @param deviceSettingCallback The callback used to report the operation result.
     */
    void onItemOperated(String settingItemId, boolean enabled, DeviceControlClient.DeviceSettingCallback deviceSettingCallback);

    /**
     * Requested to retrieve the current value of the settings of the device corresponding to client.
     * The setting operation is indicated by the settingItemId. Once the retrieval is completed, the result is
     * reported by the callback.
     *
     * @param settingItemId         The ID of the item to be operated
     * @param deviceSettingCallback The callback used to report the operation result
     */
    void getSettingValue(String settingItemId, DeviceControlClient.DeviceSettingCallback deviceSettingCallback);
}
