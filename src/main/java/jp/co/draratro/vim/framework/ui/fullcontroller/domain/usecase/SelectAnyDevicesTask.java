/*
 * Chooses which devices to select by passing the stored registered devices and the last selected
 * devices to DeviceLoader.loadAnyDevices, then storing its choice through SelectedDeviceManager.
 * executeUseCase first reads the last selection synchronously, then loads registered devices. A
 * missing store is treated as an empty registered list, while a fatal error ends the task. On
 * success the response carries the new selection and the registered list. Every error carries the
 * last selected devices as preferred devices, so a caller still gets those on failure.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * Task to get the device according to the following procedure.
 * - Get the last selected devices.
 * - Asks the local storage for registered device information.
 * - Load any devices from the registered and last selected devices.
 * - Set the loaded devices as the selected devices.
 */
public class SelectAnyDevicesTask
        extends UseCase<SelectAnyDevicesTask.RequestValues,
        SelectAnyDevicesTask.ResponseValue,
        SelectAnyDevicesTask.ErrorValue> {

    private DevicesRepository mDevicesRepository;
    private SelectedDeviceManager mSelectedDeviceManager;
    private DeviceLoader mDeviceLoader;


    /**
     * Constructor
     * @param devicesRepository instance of {@link DevicesRepository}.
     * @param selectedDeviceManager instance of {@link SelectedDeviceManager}.
     * @param deviceLoader instance of {@link DeviceLoader}.
     */
    public SelectAnyDevicesTask(final DevicesRepository devicesRepository,
                                final SelectedDeviceManager selectedDeviceManager,
                                final DeviceLoader deviceLoader) {
        mDevicesRepository = devicesRepository;
        mSelectedDeviceManager = selectedDeviceManager;
        mDeviceLoader = deviceLoader;
    }

    @Override
    public void executeUseCase(final SelectAnyDevicesTask.RequestValues values) {
        // A null request returns silently; RequestValues has no fields, so any non-null instance
        // starts the task.
        if (values == null) {
            return;
        }
        // Read before getDevices so the list is ready both for the loader and for the error values
        // built inside the callbacks.
        final List<Device> lastSelectedDevices = getLastSelectedDevicesSync();
        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> devices) {
                loadAnyDevices(devices, lastSelectedDevices);
            }

            @Override
            public void onDataNotAvailable() {
                // No stored data is not an error: the loader runs with an empty registered list
                // and only the last selection to draw on.
                loadAnyDevices(new ArrayList<Device>(), lastSelectedDevices);
            }

            @Override
            public void onFatalError() {
                // The last selection read at the start goes back with the error even though no
                // loading happened.
                getUseCaseCallback().onError(new ErrorValue(lastSelectedDevices));
            }
        });
    }

    /**
     * Blocks the calling thread until the manager calls back; on failure the returned list is
     * empty rather than null.
     */
    private List<Device> getLastSelectedDevicesSync() {
        final List<Device> devices = new ArrayList<>();
        final CountDownLatch doneSignal = new CountDownLatch(1);

        mSelectedDeviceManager.getLastSelectedDevices(new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> selectedDevices) {
                devices.addAll(selectedDevices);
                doneSignal.countDown();
            }

            @Override
            public void onFail() {
                doneSignal.countDown();
            }
        });
        try {
            doneSignal.await();
        } catch (InterruptedException e) {
        }

        return devices;
    }

    /**
     * preferDevices is the last selection, handed to the loader as the preferred choice and kept
     * for error values.
     */
    private void loadAnyDevices(final List<Device> registeredDevices, final List<Device> preferDevices) {
        mDeviceLoader.loadAnyDevices(registeredDevices, preferDevices, new DeviceLoader.ResultCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                // The one-argument form delegates with false; the usingDefaultValues flag is not
                // used further, so both forms lead to updateCurrentDevice.
                onSuccess(devices, false);
            }

            @Override
            public void onSuccess(List<Device> devices, boolean usingDefaultValues) {
                updateCurrentDevice(devices, registeredDevices, preferDevices);
            }

            @Override
            public void onFail() {
                getUseCaseCallback().onError(new ErrorValue(preferDevices));
            }
        });
    }

    /**
     * registeredDevices is not used for the selection itself; it is passed through only so the
     * response can include it.
     */
    private void updateCurrentDevice(final List<Device> selectedDevices, final List<Device> registeredDevices, final List<Device> preferDevices) {
        mSelectedDeviceManager.setSelectedDevices(selectedDevices, new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                // The selected list in the response is what the manager reports after storing, not
                // the loader's list directly.
                getUseCaseCallback().onSuccess(new ResponseValue(devices, registeredDevices));
            }

            @Override
            public void onFail() {
                getUseCaseCallback().onError(new ErrorValue(preferDevices));
            }
        });
    }

    /**
     * Request values of UseCase
     */
    public static final class RequestValues implements UseCase.RequestValues {

    }

    /**
     * Response values of UseCase
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<Device> mSelectedDevices;
        private final List<Device> mRegisteredDevices;

        public ResponseValue(final List<Device> selectedDevices, final List<Device> registeredDevices) {
            this.mSelectedDevices = selectedDevices;
            this.mRegisteredDevices = registeredDevices;
        }

        public List<Device> getRegisteredDevices() {
            return mRegisteredDevices;
        }

        public List<Device> getSelectedDevices() {
            return mSelectedDevices;
        }
    }

    /**
     * Error values of UseCase
     */
    public static final class ErrorValue implements UseCase.ErrorValue {

        /**
         * The last selected devices read at the start of the task; empty if that lookup failed or
         * nothing was selected.
         */
        private final List<Device> mPreferredDevices;

        public ErrorValue(final List<Device> preferredDevices) {
            this.mPreferredDevices = preferredDevices;
        }

        public List<Device> getPreferredDevices() {
            return mPreferredDevices;
        }
    }
}
