package jp.co.draratro.vim.framework.ui.devicedetail;

/**
 * Kind of the screen which invoked the device detail screen
 */
public enum InvokedBy {
    /**
     * Opened after adding a device: done leads to the full controller.
     */
    AddDevice,
    /**
     * Opened from the device list: done returns there.
     */
    DeviceList
}
