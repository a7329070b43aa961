/*
 * Fetches one device by its UUID from the devices repository and reports the result through the
 * use-case callback. executeUseCase passes the UUID from RequestValues to the repository's
 * getDevice and handles each of its three callback outcomes. A loaded device becomes a
 * ResponseValue that wraps it. The no-data and fatal-error outcomes both become the same empty
 * ErrorValue, so a caller cannot tell those two failures apart.
 */
package jp.co.draratro.vim.framework.ui.devicedetail.domain.usecase;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * This UseCase command to get the target device.
 *
 */
public class GetSpecificDeviceTask extends UseCase<GetSpecificDeviceTask.RequestValues, GetSpecificDeviceTask.ResponseValue,
            GetSpecificDeviceTask.ErrorValue> {

    /**
     * Repository supplied at construction; every lookup made by this task goes through it.
     */
    private final DevicesRepository mDevicesRepository;

    /**
     * Constructor.
     * @param repository the repository
     */
    public GetSpecificDeviceTask(final DevicesRepository repository) {
        this.mDevicesRepository = repository;
    }

    @Override
    public void executeUseCase(final RequestValues requestValues) {
        // A null request returns at once without calling onSuccess or onError, so the use-case
        // callback gets no answer for it.
        if (requestValues == null) {
            return;
        }
        // The result arrives only through this repository callback; whether it runs before
        // getDevice returns depends on the repository.
        mDevicesRepository.getDevice(requestValues.getTargetUuid(), new DevicesDataSource.GetDeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device) {
                getUseCaseCallback().onSuccess(new ResponseValue(device));
            }

            @Override
            public void onDataNotAvailable() {
                // No-data and fatal error both end in an ErrorValue that carries no detail.
                getUseCaseCallback().onError(new ErrorValue());
            }

            @Override
            public void onFatalError() {
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    /**
     * Represents the RequestValues for GetSpecificDeviceTask.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final String mTargetUuid;

        /**
         * Constructor.
         * @param targetUuid the targetUuid
         */
        public RequestValues(String targetUuid) {
            this.mTargetUuid = targetUuid;
        }

        public String getTargetUuid() {
            return mTargetUuid;
        }
    }

    /**
     * Represents the ResponseValue for GetSpecificDeviceTask.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final Device mResultDevice;

        /**
         * Constructor.
         * @param resultDevice the resultDevice
         */
        public ResponseValue(final Device resultDevice) {
            mResultDevice = resultDevice;
        }

        public Device getResultDevice() {
            return this.mResultDevice;
        }
    }

    /**
     * Represents the ErrorValue for GetSpecificDeviceTask.
     */
    public static final class ErrorValue implements UseCase.ErrorValue {
        /**
         * Constructor.
         */
        public ErrorValue() {

        }
    }
}
