package jp.co.draratro.vim.framework.core.device;

import java.util.Map;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;

/**
 * Every method here is an empty default, so a subclass only needs to override what it handles;
 * this class never invokes a callback passed to it.
 */
public class DeviceControlClient implements SettingsControlClient{

    /**
     * Interface used to communicate the result of a device operation. It should be called once the operation is
     * finished or failed.
     */
    public interface DeviceSettingCallback {

        /**
         * called if task had been finished without fetching value.
         */
        void onFinish();

        /**
         * called if task had been finished with fetching value.
         *
         * @param values fetched from target device
         */
        void onFinish(Map<String, SettingItemValue> values);
    }

    /**
     * Listener to receive notification that a device is disconnected from hub.
     */
    public interface OnDisconnectedListener {
        void onDisconnected(Device device);
    }


    public void onClick(String interfaceId, String contentType) {
    }

    public void onLongClick(String interfaceId, String contentType) {
    }

    public void sendVoiceInput(String interfaceId, String voiceText) {

    }

    public void sendTextInput(String interfaceId, String text) {

    }

    public void onFlick(String interfaceId, String contentType) {

    }

    public void onCursorMove(String interfaceId, int diffX, int diffY, int x, int y, String contentType) {

    }

    public void onScrollBarMove(String interfaceId, int position, int offset, String contentType) {

    }

    public void onKeyDown(String interfaceId, String contentType) {
    }

    public void onKeyUp(String interfaceId, String contentType) {
    }

    @Override
    public void onItemOperated(String settingItemId, DeviceSettingCallback deviceSettingCallback) {

    }

    @Override
    public void onItemOperated(String settingItemId, boolean value, DeviceSettingCallback deviceSettingCallback) {

    }

    @Override
    public void getSettingValue(String settingItemId, DeviceSettingCallback deviceSettingCallback) {

    }

    /**
     * The listener is neither stored nor called here.
     */
    public void setOnDisconnectedListener(OnDisconnectedListener listener) {

    }
}
