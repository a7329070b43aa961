/*
 * Saves one device through the devices repository and reports completion through the use-case
 * callback. executeUseCase passes the Device from RequestValues to the repository's saveDevice.
 * Its success outcome becomes an empty ResponseValue and its fatal-error outcome an empty
 * ErrorValue, so neither result carries data back to the caller.
 */
package jp.co.draratro.vim.framework.ui.devicedetail.domain.usecase;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * This UseCase command to save the target device.
 *
 */
public class SaveSpecificDeviceTask extends UseCase<SaveSpecificDeviceTask.RequestValues, SaveSpecificDeviceTask.ResponseValue,
            SaveSpecificDeviceTask.ErrorValue> {

    private final DevicesRepository mDevicesRepository;

    /**
     * Constructor.
     * @param repository the repository
     */
    public SaveSpecificDeviceTask(final DevicesRepository repository) {
        this.mDevicesRepository = repository;
    }

    @Override
    public void executeUseCase(final RequestValues requestValues) {
        // A null request returns without invoking the callback at all, so neither success nor
        // error is reported for it.
        if (requestValues == null) {
            return;
        }
        // The device from the request is passed to the repository as given. This ResultCallback
        // has only success and fatal-error outcomes, with no no-data case like the one in the get
        // callback.
        mDevicesRepository.saveDevice(requestValues.getTargetDevice(), new DevicesDataSource.ResultCallback() {
            @Override
            public void onSuccess() {
                getUseCaseCallback().onSuccess(new ResponseValue());
            }

            @Override
            public void onFatalError() {
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    /**
     * Represents the RequestValues for SaveSpecificDeviceTask.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final Device mTargetDevice;

        /**
         * Constructor.
         * @param targetDevice the targetDevice
         */
        public RequestValues(Device targetDevice) {
            this.mTargetDevice = targetDevice;
        }

        public Device getTargetDevice() {
            return mTargetDevice;
        }
    }

    /**
     * Represents the ResponseValue for SaveSpecificDeviceTask.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * Constructor.
         */
        public ResponseValue() {

        }
    }

    /**
     * Represents the ErrorValue for SaveSpecificDeviceTask.
     */
    public static final class ErrorValue implements UseCase.ErrorValue {
        /**
         * Constructor.
         */
        public ErrorValue() {

        }
    }
}
