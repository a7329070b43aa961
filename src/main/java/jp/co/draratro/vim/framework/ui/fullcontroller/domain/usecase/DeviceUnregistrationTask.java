/*
 * Unregisters a list of devices remotely, then deletes each returned device from the local
 * repository and, if any deleted device was among the last selected ones, replaces or clears that
 * selection. executeUseCase calls the registration client, whose success callback runs
 * deleteDevicesSync on that thread. deleteDevicesSync blocks on two latches: first to snapshot the
 * last selected UUIDs, then until every delete callback has reported. Only when every delete
 * succeeded does checkCurrentDeviceDeleted run; it reports "not changed" or moves on to
 * updateLastDevice, which selects the first remaining stored device or clears the selection when
 * none remain.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * Task to delete the specified device according to the following procedure.
 * - Call the device unregistration API.
 * - Delete the device information from local storage and wait until all devices are deleted.
 * - If a last selected device was deleted, update the last device information.
 */
public class DeviceUnregistrationTask
        extends UseCase<DeviceUnregistrationTask.RequestValues,
        DeviceUnregistrationTask.ResponseValue,
        DeviceUnregistrationTask.ErrorValue> {

    private DevicesRepository mDevicesRepository;
    /**
     * Performs the remote unregistration; the list its success callback returns is the one deleted
     * locally.
     */
    private DeviceRegistrationClient mDeviceRegistrationClient;
    private final SelectedDeviceManager mSelectedDeviceManager;

    /**
     * Constructor
     * @param devicesRepository instance of {@link DevicesRepository}.
     * @param deviceRegistrationClient instance of {@link DeviceRegistrationClient}.
     * @param selectedDeviceManager instance of {@link SelectedDeviceManager}.
     */
    public DeviceUnregistrationTask(final DevicesRepository devicesRepository,
                                    final DeviceRegistrationClient deviceRegistrationClient,
                                    final SelectedDeviceManager selectedDeviceManager) {
        mDevicesRepository = devicesRepository;
        mDeviceRegistrationClient = deviceRegistrationClient;
        mSelectedDeviceManager = selectedDeviceManager;
    }

    @Override
    public void executeUseCase(final DeviceUnregistrationTask.RequestValues values) {
        // A null request returns without calling either onSuccess or onError.
        if (values == null) {
            return;
        }
        // The devices deleted afterwards are the ones the client hands back in onSuccess, not the
        // requested list itself.
        mDeviceRegistrationClient.unregisterDevice(values.getTargetDevices(), new DeviceRegistrationClient.ResultCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                deleteDevicesSync(devices);
            }

            @Override
            public void onFail() {
                // A remote failure stops the task before any local deletion.
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    /**
     * Runs on the client's callback thread and blocks it until both the selection lookup and all
     * deletions have called back.
     */
    private void deleteDevicesSync(List<Device> devices) {
        // Taken before any deletion so that checkCurrentDeviceDeleted compares against the
        // selection as it stood before this task deleted anything.
        final List<String> lastDevicesUuid = new ArrayList<>();
        CountDownLatch lastDeviceLatch = new CountDownLatch(1);
        mSelectedDeviceManager.getLastSelectedDevices(new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                for (Device device: devices) {
                    lastDevicesUuid.add(device.getUuid());
                }
                lastDeviceLatch.countDown();
            }

            @Override
            public void onFail() {
                // The latch is still released, leaving the UUID list empty, so no deleted device
                // counts as last selected and the result reports no change.
                lastDeviceLatch.countDown();
            }
        });
        try {
            lastDeviceLatch.await();
        } catch (InterruptedException e) {
        }
        final List<String> deletedDevicesUuid = new ArrayList<>();
        // One count per device, so await returns only after every deleteDevice callback, whether
        // success or fatal error.
        CountDownLatch deleteCountDownLatch = new CountDownLatch(devices.size());

        for (Device device: devices) {
            mDevicesRepository.deleteDevice(device.getUuid(), new DevicesDataSource.ResultCallback() {
                @Override
                public void onSuccess() {
                    deletedDevicesUuid.add(device.getUuid());
                    deleteCountDownLatch.countDown();
                }

                @Override
                public void onFatalError() {

                    // A failed delete only releases its count and adds nothing to
                    // deletedDevicesUuid, which later makes the size check fail.
                    deleteCountDownLatch.countDown();
                }
            });
        }

        try {
            deleteCountDownLatch.await();
        } catch (InterruptedException e) {
        }
        // All-or-nothing check: with 3 devices and one fatal error, 2 != 3, so the task reports an
        // error even though two devices were removed.
        if (deletedDevicesUuid.size() == devices.size()) {
            checkCurrentDeviceDeleted(lastDevicesUuid, deletedDevicesUuid);
        } else {
            getUseCaseCallback().onError(new ErrorValue());
        }
    }

    /**
     * Stops at the first match. For example, last ["A"] and deleted ["A","B"] go to
     * updateLastDevice; last ["C"] falls through to a "not changed" result.
     */
    private void checkCurrentDeviceDeleted(List<String> lastDevicesUuid, List<String> deletedDevicesUuid) {
        for (String lastUuid: lastDevicesUuid) {
            if (deletedDevicesUuid.contains(lastUuid)) {
                updateLastDevice();
                return;
            }
        }
        // Also reached when the last selection is empty, including after its lookup failed.
        getUseCaseCallback().onSuccess(new ResponseValue(false));
    }

    /**
     * Clears the stored last selection when no registered device remains, which still counts as a
     * changed selection, so success reports true.
     */
    private void deleteLastDevice() {
        mSelectedDeviceManager.deleteLastSelectedDevice(new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                getUseCaseCallback().onSuccess(new ResponseValue(true));
            }

            @Override
            public void onFail() {
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    private void updateLastDevice() {
        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> devices) {
                // An empty list and onDataNotAvailable both lead to clearing the selection rather
                // than to an error.
                if (devices.isEmpty()) {
                    deleteLastDevice();
                } else {
                    // Only the first remaining device becomes the new selection, however many were
                    // selected before.
                    mSelectedDeviceManager.setSelectedDevices(Collections.singletonList(devices.get(0)), new SelectedDeviceManager.SelectedDevicesCallback() {
                        @Override
                        public void onSuccess(List<Device> devices) {
                            getUseCaseCallback().onSuccess(new ResponseValue(true));
                        }

                        @Override
                        public void onFail() {
                            getUseCaseCallback().onError(new ErrorValue());
                        }
                    });
                }
            }

            @Override
            public void onDataNotAvailable() {
                deleteLastDevice();
            }

            @Override
            public void onFatalError() {
                getUseCaseCallback().onError(new ErrorValue());
            }
        });
    }

    /**
     * Request values of UseCase
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final List<Device> mTargetDevices;

        public RequestValues(final List<Device> targetDevices) {
            mTargetDevices = targetDevices;
        }

        public List<Device> getTargetDevices() {
            return mTargetDevices;
        }
    }

    /**
     * Response values of UseCase
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * True only when a deleted device had been last selected and the selection was then
         * replaced or cleared.
         */
        private boolean mIsLastDeviceChanged;

        public ResponseValue(boolean isLastDeviceChanged) {
            this.mIsLastDeviceChanged = isLastDeviceChanged;
        }

        public boolean isLastDeviceChanged() {
            return mIsLastDeviceChanged;
        }

    }

    /**
     * Error values of UseCase
     */
    public static final class ErrorValue implements UseCase.ErrorValue {
    }
}
