/*
 * Saves each requested device to the local repository, waits for every save callback, then makes
 * the successfully saved devices the selected devices. Partial success is accepted: only when no
 * device was saved does the task report an error. The response carries the list that
 * SelectedDeviceManager reports back after setting the selection, and any failure of that call is
 * reported as an ErrorValue.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * Task to register the device according to the following procedure.
 * - Save the registration device information to the local storage.
 * - Update the last Device information.
 */
public class SaveAndUpdateDevicesTask
        extends UseCase<SaveAndUpdateDevicesTask.RequestValues,
        SaveAndUpdateDevicesTask.ResponseValue,
        SaveAndUpdateDevicesTask.ErrorValue> {

    private final DevicesRepository mDevicesRepository;
    private final SelectedDeviceManager mSelectedDeviceManager;

    /**
     * Constructor
     * @param devicesRepository instance of {@link DevicesRepository}.
     * @param selectedDeviceManager instance of {@link SelectedDeviceManager}.
     */
    public SaveAndUpdateDevicesTask(final DevicesRepository devicesRepository,
                                    final SelectedDeviceManager selectedDeviceManager) {
        mDevicesRepository = devicesRepository;
        mSelectedDeviceManager = selectedDeviceManager;
    }

    @Override
    public void executeUseCase(final SaveAndUpdateDevicesTask.RequestValues values) {
        // A null request returns without calling either onSuccess or onError.
        if (values == null) {
            return;
        }
        List<Device> targetDevices = values.getTargetDevices();
        final List<Device> savedDevices = new ArrayList<>();
        // One count per target device, so await returns only after every saveDevice callback has
        // fired, success or fatal error.
        CountDownLatch countDownLatch = new CountDownLatch(targetDevices.size());

        for (final Device device: targetDevices) {
            mDevicesRepository.saveDevice(device, new DevicesDataSource.ResultCallback() {
                @Override
                public void onSuccess() {
                    // Only successfully saved devices are collected, in the order their callbacks
                    // arrive.
                    savedDevices.add(device);
                    countDownLatch.countDown();
                }

                @Override
                public void onFatalError() {
                    // A failed save releases its count without adding the device, so it is left
                    // out of the new selection.
                    countDownLatch.countDown();
                }
            });
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
        }

        // For example, 3 targets with one failure select the 2 saved devices; if all 3 fail, the
        // list is empty and an error is reported.
        if (savedDevices.size() > 0) {
            updateLastDevice(savedDevices);
        } else {
            getUseCaseCallback().onError(new ErrorValue());
        }
    }

    private void updateLastDevice(List<Device> savedDevices) {

        // The whole saved list replaces the selection, not just one device.
        mSelectedDeviceManager.setSelectedDevices(savedDevices, new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                // The response lists the devices the manager reports back, not savedDevices
                // directly.
                getUseCaseCallback().onSuccess(new ResponseValue(devices));
            }

            @Override
            public void onFail() {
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
         * The selected devices as reported by SelectedDeviceManager after the update.
         */
        private final List<Device> mUpdatedDevices;

        public ResponseValue(final List<Device> updatedDevice) {
            this.mUpdatedDevices = updatedDevice;
        }

        public List<Device> getUpdatedDevices() {
            return mUpdatedDevices;
        }

    }

    /**
     * Error values of UseCase
     */
    public static final class ErrorValue implements UseCase.ErrorValue {
    }
}
