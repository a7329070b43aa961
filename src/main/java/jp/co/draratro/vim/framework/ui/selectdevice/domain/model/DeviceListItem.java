/*
 * Immutable row model for a device selection list: it pairs a Device with registered, enabled and
 * last-selected flags, and it stores the device's alias as the row's display name.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.model;

import jp.co.draratro.vim.framework.core.device.Device;

public class DeviceListItem {

    private final String mListItemName;
    private final Device mDevice;
    private final boolean isRegistered;
    private final boolean isEnabled;
    private final boolean isLastSelected;

    public DeviceListItem(Device device, boolean isRegistered,
                          boolean isEnabled, boolean isLastSelected) {
        mDevice = device;
        // The alias is read once here, so getListItemName keeps this value even if the Device's
        // alias changes later. A null device throws at this line.
        mListItemName = device.getAlias();
        this.isRegistered = isRegistered;
        this.isEnabled = isEnabled;
        this.isLastSelected = isLastSelected;
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getListItemName() {
        return mListItemName;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isLastSelected() {
        return isLastSelected;
    }

    public boolean isRegistered() {
        return isRegistered;
    }
}
