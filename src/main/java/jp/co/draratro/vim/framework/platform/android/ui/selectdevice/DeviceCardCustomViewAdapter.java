/*
 * Supplies the view that a device card shows for a given Device.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;

public interface DeviceCardCustomViewAdapter {
    View getDeviceCardCustomView(final Device device);
}
