/*
 * Receives each newly built list of device rows; UpdateDeviceItemListTask calls it from the UI
 * thread.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase;

import java.util.List;

import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

public interface OnDeviceListItemChangedListener {
    void onDeviceListItemChanged(List<DeviceListItem> deviceInfoList);
}
