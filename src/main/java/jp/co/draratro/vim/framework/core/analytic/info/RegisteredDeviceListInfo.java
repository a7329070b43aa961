package jp.co.draratro.vim.framework.core.analytic.info;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceInformation;

/**
 * Analytics snapshot of the registered and the selected device lists, as DeviceInformation rather
 * than Device.
 */
public class RegisteredDeviceListInfo extends AnalyticInfo {

    private List<DeviceInformation> mRegisteredDevices;
    private List<DeviceInformation> mSelectedDevices;

    /**
     * Constructor for RegisteredDeviceListInfo.
     *
     * @param screenName        name of screen
     * @param registeredDevices list of registered devices
     * @param selectedDevices   list of selected devices
     */
    public RegisteredDeviceListInfo(
            String screenName,
            List<Device> registeredDevices,
            List<Device> selectedDevices) {
        super(screenName);

        // Each Device is turned into a DeviceInformation here, so the logged values are read once
        // at construction; a null list argument throws NullPointerException.
        mRegisteredDevices = new ArrayList<>();
        for (Device device : registeredDevices) {
            mRegisteredDevices.add(new DeviceInformation(device));
        }

        mSelectedDevices = new ArrayList<>();
        for (Device device : selectedDevices) {
            mSelectedDevices.add(new DeviceInformation(device));
        }
    }

    /**
     * get the list of registered devices.
     *
     * @return List of registered devices
     */
    public List<DeviceInformation> getRegisteredDevices() {
        // Returns the stored list itself, not a copy.
        return mRegisteredDevices;
    }

    /**
     * get the list of selected devices.
     *
     * @return List of selected devices
     */
    public List<DeviceInformation> getSelectedDevices() {
        return mSelectedDevices;
    }
}
