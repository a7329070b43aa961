package jp.co.draratro.vim.framework.ui.devicedetail;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Device detail information
 */
public class DeviceDetailInformation {

    /**
     * All fields are final, so the values are fixed at construction. The device reference is
     * stored as passed in.
     */
    private final boolean mIsDeleteIcon;
    private final boolean mIsBackIcon;
    private final String mDeviceName;
    private final Device mDevice;

    /**
     * Constructor
     *
     * @param device {@link Device} to configure
     * @param deviceName Current device name
     * @param isDeleteIcon Is delete icon available
     * @param isBackIcon Is back button available
     */
    public DeviceDetailInformation(Device device, String deviceName,
                                   boolean isDeleteIcon, boolean isBackIcon) {
        // The presenter passes the same value for both flags: true only when opened from the
        // device list.
        mIsDeleteIcon = isDeleteIcon;
        mIsBackIcon = isBackIcon;
        mDeviceName = deviceName;
        mDevice = device;
    }

    /**
     * Get the {@link Device} to configure
     *
     * @return {@link Device} The {@link Device} to configure
     */
    public Device getDevice() {
        return mDevice;
    }

    /**
     * Get the device name of the {@link Device} which is configuring
     *
     * @return Current device name
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Query whether the back icon on the page is available
     *
     * @return {@code true} in case is available to display, {@code false} otherwise.
     */
    public boolean isShowBackIcon() {
        return mIsBackIcon;
    }

    /**
     * Query whether the delete menu icon on the page is available
     *
     * @return {@code true} in case is available to display, {@code false} otherwise.
     */
    public boolean isShowDeleteIcon() {
        return mIsDeleteIcon;
    }
}
