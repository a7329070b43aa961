package jp.co.draratro.vim.framework.ui.devicedetail;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Builds a custom view for the given device; the view type T is left to the implementation.
 */
public interface DeviceDetailCustomerViewFactory<T>{
    /**
     * Get custom view object.
     *
     * @param device Target device of device detail page
     * @return View object.
     */
    T getView(Device device);
}
