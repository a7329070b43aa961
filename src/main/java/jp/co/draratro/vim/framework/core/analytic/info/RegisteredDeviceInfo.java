package jp.co.draratro.vim.framework.core.analytic.info;

import jp.co.draratro.vim.framework.core.device.DeviceInformation;

/**
 * Analytics info for one device the registration client reported as registered, tied to the screen
 * it happened on.
 */
public class RegisteredDeviceInfo extends AnalyticInfo {
    private DeviceInformation mDeviceInfo;

    /**
     * Constructor for RegisteredDeviceInfo.
     *
     * @param screenName    name of screen
     * @param deviceInfo    the information of a device
     */
    public RegisteredDeviceInfo(String screenName, DeviceInformation deviceInfo) {
        super(screenName);
        mDeviceInfo = deviceInfo;
    }

    /**
     * get the information of a device.
     *
     * @return info of a device
     */
    public DeviceInformation getDeviceInfo() {
        return mDeviceInfo;
    }
}
