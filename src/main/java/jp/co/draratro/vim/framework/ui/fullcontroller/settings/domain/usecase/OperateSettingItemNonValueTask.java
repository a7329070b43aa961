/*
 * Asks a SettingsControlClient to operate the setting item with a given component id, for items
 * that need no value, and reports the resulting settings map to the use-case callback.
 * executeUseCase passes the id to onItemOperated along with an anonymous DeviceSettingCallback.
 * Both completions of that callback report success, so once the client calls either one, the
 * caller receives a ResponseValue.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase;

import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.SettingsControlClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;

/**
 * Task of Operating a setting item which value not required.
 */
public class OperateSettingItemNonValueTask
        extends UseCase<OperateSettingItemNonValueTask.RequestValues,
        OperateSettingItemNonValueTask.ResponseValue,
        OperateSettingItemNonValueTask.ErrorValue> {

    /**
     * Assigned only in the constructor and reused for every operation request.
     */
    private SettingsControlClient mDeviceControlClient;

    /**
     * Constructor.
     * @param deviceControlClient the device SRC.
     */
    public OperateSettingItemNonValueTask(SettingsControlClient deviceControlClient) {
        mDeviceControlClient = deviceControlClient;
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // A null request returns before the client is called, so no operation is sent and no
        // callback fires.
        if (requestValues == null) {
            return;
        }
        mDeviceControlClient.onItemOperated(requestValues.getComponentId(),
                new DeviceControlClient.DeviceSettingCallback() {
            @Override
            public void onFinish(Map<String, SettingItemValue> settingItemValueMap) {
                // Settings values returned by the operation are passed through unchanged.
                getUseCaseCallback().onSuccess(new ResponseValue(settingItemValueMap));
            }

            @Override
            public void onFinish() {
                // A completion without values still counts as success. An empty HashMap is
                // supplied, so on this path the caller gets a non-null map it can iterate
                // directly.
                getUseCaseCallback().onSuccess(new ResponseValue(new HashMap<String, SettingItemValue>()));
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * The id of the item to operate; it is forwarded to the client without any check.
         */
        private final String mComponentId;

        /**
         * value used for request.
         * @param componentId the id of the item to be operated.
         */
        public RequestValues(String componentId) {
            mComponentId = componentId;
        }

        public String getComponentId() {
            return mComponentId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final Map<String, SettingItemValue> mSettingItemValueMap;

        /**
         * value used for response.
         * @param settingItemValueMap all setting's result.
         */
        public ResponseValue(Map<String, SettingItemValue> settingItemValueMap) {
            mSettingItemValueMap = settingItemValueMap;
        }

        public Map<String, SettingItemValue> getSettingItemValueMap() {
            return mSettingItemValueMap;
        }
    }

    public static final class ErrorValue implements UseCase.ErrorValue {

    }
}
