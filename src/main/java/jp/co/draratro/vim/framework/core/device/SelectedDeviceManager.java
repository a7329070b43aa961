package jp.co.draratro.vim.framework.core.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;

/**
 * Keeps the last selection as UUIDs in DevicePreference and resolves them back to Device objects
 * from the repository.
 */
public class SelectedDeviceManager {

    private DevicePreference mDevicePreference;
    private DevicesRepository mDevicesRepository;


    /**
     * Constructor for SelectedDeviceManager.
     *
     * @param devicePreference DevicePreference instance
     * @param devicesRepository DevicesRepository instance
     */
    public SelectedDeviceManager(DevicePreference devicePreference, DevicesRepository devicesRepository) {
        mDevicePreference = devicePreference;
        mDevicesRepository = devicesRepository;
    }

    /**
     * Delete the previous selected devices.
     *
     * @param callback                SelectedDevicesCallback instance
     */
    public void deleteLastSelectedDevice(final SelectedDevicesCallback callback) {
        // The callback always gets an empty list once the stored selection is deleted.
        mDevicePreference.deleteLastSelectedDevice();
        callback.onSuccess(new ArrayList<Device>());
    }

    /**
     * Get list of previous selected devices.
     *
     * @param callback                SelectedDevicesCallback instance
     */
    public void getLastSelectedDevices(final SelectedDevicesCallback callback) {
        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> devices) {
                // Index by UUID for lookup; if two devices share a UUID, the later one wins.
                Map<String, Device> deviceHashMap = new HashMap<>();
                for (Device device : devices) {
                    deviceHashMap.put(device.getUuid(), device);
                }

                List<String> uuidList = mDevicePreference.getLastSelectedDeviceUuid();
                // No stored selection is reported as success with an empty list, not as failure.
                if (uuidList == null) {
                    callback.onSuccess(new ArrayList<Device>());
                    return;
                } else {
                    List<Device> lastSelectedDevices = new ArrayList<>();
                    // All or nothing, in stored order: stored [A, B] with only A in the repository
                    // returns an empty list rather than [A].
                    for (String uuid : uuidList) {
                        Device d = deviceHashMap.get(uuid);
                        if (d == null) {
                            // device data is outdated, return no selected device
                            callback.onSuccess(new ArrayList<Device>());
                            return;
                        } else {
                            lastSelectedDevices.add(d);
                        }
                    }
                    callback.onSuccess(lastSelectedDevices);
                }
            }

            @Override
            public void onDataNotAvailable() {
                // Missing data counts as no selection; only a fatal error reaches onFail.
                callback.onSuccess(new ArrayList<Device>());
            }

            @Override
            public void onFatalError() {
                callback.onFail();
            }
        });
    }

    /**
     * Store the selected devices.
     *
     * @param selectedDevices         List of Device selected by user
     * @param callback                SelectedDevicesCallback instance
     */
    public void setSelectedDevices(List<Device> selectedDevices, final SelectedDevicesCallback callback) {
        // Only UUIDs are stored, duplicates included; the same list object is passed back to the
        // callback.
        List<String> uuidList = new ArrayList<>();
        for (Device d : selectedDevices) {
            uuidList.add(d.getUuid());
        }
        // Replaces the stored selection before success is reported.
        mDevicePreference.updateLastSelectedDevice(uuidList);
        callback.onSuccess(selectedDevices);
    }

    /**
     * Interface used to communicate the result.
     */
    public interface SelectedDevicesCallback {

        /**
         * called if task had been finished.
         *
         * @param devices Devices after DB operation is finished
         */
        void onSuccess(List<Device> devices);

        /**
         * called if task had been failed.
         */
        void onFail();
    }
}
