/*
 * Sends a component id together with a boolean target value to a SettingsControlClient's
 * onItemOperated, then reports the settings map returned by the client to the use-case callback.
 * RequestValues pairs the id with the value, and executeUseCase unpacks both. The result comes
 * back asynchronously through an anonymous DeviceSettingCallback. Unlike the value-less operation
 * task, this task produces a response only from the completion that carries a map.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase;

import java.util.Map;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.SettingsControlClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;

/**
 * Task of operating a setting item which value is required.
 */
public class OperateSettingItemWithValueTask
        extends UseCase<OperateSettingItemWithValueTask.RequestValues,
        OperateSettingItemWithValueTask.ResponseValue,
        OperateSettingItemWithValueTask.ErrorValue> {

    /**
     * Assigned only in the constructor and shared by every execution.
     */
    private SettingsControlClient mDeviceControlClient;

    /**
     * Constructor.
     * @param deviceControlClient the device SRC.
     */
    public OperateSettingItemWithValueTask(SettingsControlClient deviceControlClient) {
        mDeviceControlClient = deviceControlClient;
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // A null request returns early, so the item is not changed and the caller gets no
        // response.
        if (requestValues == null) {
            return;
        }
        // Uses the onItemOperated overload that takes a value, passing the request's boolean as
        // the item's new value.
        mDeviceControlClient.onItemOperated(requestValues.getComponentId(), requestValues.getSettingValue(),
                new DeviceControlClient.DeviceSettingCallback() {
            // No values arrive on this completion, and nothing is reported to the use-case
            // callback.
            @Override
            public void onFinish() {

            }

            @Override
            public void onFinish(Map<String, SettingItemValue> settingItemValueMap) {
                // The client's map is wrapped unchanged and delivered as the success result.
                getUseCaseCallback().onSuccess(new ResponseValue(settingItemValueMap));
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String mComponentId;
        /**
         * A primitive boolean, so every request carries a definite true or false value and has no
         * unset state.
         */
        private final boolean mSettingValue;

        /**
         * value used for request.
         * @param componentId the item's id.
         * @param settingValue the value the item should be set.
         */
        public RequestValues(String componentId, boolean settingValue) {
            mComponentId = componentId;
            mSettingValue = settingValue;
        }

        public String getComponentId() {
            return mComponentId;
        }

        public boolean getSettingValue() {
            return mSettingValue;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final Map<String, SettingItemValue> mSettingItemValueMap;

        /**
         * value used for response.
         * @param settingItemValueMap map of setting value.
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
