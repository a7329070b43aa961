/*
 * Fetches the current setting values for one component id from a SettingsControlClient and hands
 * them to the use-case callback as a ResponseValue. executeUseCase passes the request's component
 * id to getSettingValue along with an anonymous DeviceSettingCallback. The result arrives
 * asynchronously, so success is reported from inside that callback rather than when executeUseCase
 * returns. Only the completion that carries a map produces a response.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase;

import java.util.Map;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.SettingsControlClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;

/**
 * Getting settings' value task.
 */
public class GetSettingValueTask
        extends UseCase<GetSettingValueTask.RequestValues,GetSettingValueTask.ResponseValue,GetSettingValueTask.ErrorValue> {

    /**
     * Assigned only in the constructor and reused for every execution of this task.
     */
    private SettingsControlClient mDeviceControlClient;

    /**
     * Constructor.
     * @param deviceControlClient the SRC client to get settings value.
     */
    public GetSettingValueTask(SettingsControlClient deviceControlClient) {
        mDeviceControlClient = deviceControlClient;
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // A null request is dropped silently: neither the client nor the use-case callback is
        // called, so the caller gets no response at all.
        if (requestValues == null) {
            return;
        }
        mDeviceControlClient.getSettingValue(requestValues.getComponentId(),
                new DeviceControlClient.DeviceSettingCallback() {
            @Override
            public void onFinish(Map<String, SettingItemValue> settingItemValueMap) {
                // The client's map is wrapped unchanged, so whatever it holds reaches the caller
                // as is.
                getUseCaseCallback().onSuccess(new ResponseValue(settingItemValueMap));
            }

            // This completion carries no values, and it sends nothing to the use-case callback.
            @Override
            public void onFinish() {

            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String mComponentId;

        /**
         * value used for request.
         * @param componentId the component id to get setting value.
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
         * @param settingItemValueMap value used for response.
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
