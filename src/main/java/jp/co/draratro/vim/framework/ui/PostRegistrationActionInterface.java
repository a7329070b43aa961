package jp.co.draratro.vim.framework.ui;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * The interface launchDevice after registration action.
 */
public interface PostRegistrationActionInterface {

    /**
     * Launch Device.
     *
     * @param device device
     */
    void launchDeviceDetail(Device device);
}
