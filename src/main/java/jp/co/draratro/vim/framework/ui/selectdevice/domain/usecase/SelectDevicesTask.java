/*
 * Makes a given list of devices the current selection in two asynchronous steps. The DeviceLoader
 * first loads the target devices. The loaded list then goes to the SelectedDeviceManager, and the
 * manager's reported list becomes the use case result. A failure in either step ends in onError
 * with the same empty ErrorValue, so the caller cannot tell which step failed.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase;

import java.util.List;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;

/**
 * Use case class.
 * Use for update the connected device.
 */
public class SelectDevicesTask extends UseCase<SelectDevicesTask.RequestValues
                                                    , SelectDevicesTask.ResponseValue
                                                    , SelectDevicesTask.ErrorValue> {

    private SelectedDeviceManager mSelectedDeviceManager;
    private DeviceLoader mDeviceLoader;

    public SelectDevicesTask(SelectedDeviceManager selectedDeviceManager, DeviceLoader deviceLoader) {
        mSelectedDeviceManager = selectedDeviceManager;
        mDeviceLoader = deviceLoader;
    }

    /**
     * This is the second step, and it is reached only from the loader's success path, so the
     * manager receives the loader's output rather than the raw request list.
     */
    private void updateCurrentDevice(List<Device> devices) {
        mSelectedDeviceManager.setSelectedDevices(devices, new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                getUseCaseCallback().onSuccess(new ResponseValue(devices));
            }

            @Override
            public void onFail() {
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // A null request returns without any callback.
        if (requestValues == null) {
            return;
        }

        List<Device> targetDevices = requestValues.getTargetDevices();

        mDeviceLoader.loadDevices(targetDevices, new DeviceLoader.ResultCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                // The one-argument success forwards with isParameterLoading set to false, so both
                // success overloads lead into updateCurrentDevice.
                onSuccess(devices, false);
            }

            @Override
            public void onSuccess(List<Device> devices, boolean isParameterLoading) {
                // isParameterLoading is not read here; any load success moves straight on to the
                // selection step.
                updateCurrentDevice(devices);
            }

            @Override
            public void onFail() {
                // A load failure ends the run here, and setSelectedDevices is never called.
                getUseCaseCallback().onError(new ErrorValue());
            }
        }, true);
    }

    /**
     * Request values.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final List<Device> mTargetDevices;

        public RequestValues(List<Device> targetDevices) {
            mTargetDevices = targetDevices;
        }

        public List<Device> getTargetDevices() {
            return mTargetDevices;
        }
    }

    /**
     * Response values.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final List<Device> mConnectedDevices;

        public ResponseValue(List<Device> connectedDevices) {
            mConnectedDevices = connectedDevices;
        }

        public List<Device> getConnectedDevices() {
            return mConnectedDevices;
        }
    }

    public static final class ErrorValue implements UseCase.ErrorValue {
    }

}
