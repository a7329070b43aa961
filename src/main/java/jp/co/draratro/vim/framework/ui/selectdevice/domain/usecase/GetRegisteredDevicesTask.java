/*
 * Use case that loads the stored device list from a DevicesRepository and reports it through the
 * UseCase callback. executeUseCase gives the repository a callback whose three branches map onto
 * the use case's own outcomes. A loaded list passes straight through, missing data becomes a
 * successful empty list, and only a fatal error reaches onError.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * Use case class.
 * Use for getting the registered devices.
 */
public class GetRegisteredDevicesTask extends UseCase<GetRegisteredDevicesTask.RequestValues
                                                        , GetRegisteredDevicesTask.ResponseValue
                                                        , GetRegisteredDevicesTask.ErrorValue> {
    private DevicesRepository mDevicesRepository;

    public GetRegisteredDevicesTask(DevicesRepository devicesRepository) {
        mDevicesRepository = devicesRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // A null request returns without calling either callback, so the caller gets no result at
        // all.
        if (requestValues == null) {
            return;
        }

        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(final List<Device> devices) {
                // The repository's list object is handed to the response as given, so the caller
                // receives that same reference.
                getUseCaseCallback().onSuccess(new ResponseValue(devices));
            }

            @Override
            public void onDataNotAvailable() {
                // Missing data counts as success with a new empty list, so callers treat "none
                // registered" like any loaded list.
                getUseCaseCallback().onSuccess(new ResponseValue(new ArrayList<Device>()));
            }

            @Override
            public void onFatalError() {
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    /**
     * Request values.
     */
    public static final class RequestValues implements UseCase.RequestValues {
    }

    /**
     * Response values.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final List<Device> mRegisteredDevices;

        public ResponseValue(List<Device> registeredDevices) {
            mRegisteredDevices = registeredDevices;
        }

        public List<Device> getRegisteredDevices() {
            return mRegisteredDevices;
        }
    }

    public static final class ErrorValue implements UseCase.ErrorValue {
    }

}
