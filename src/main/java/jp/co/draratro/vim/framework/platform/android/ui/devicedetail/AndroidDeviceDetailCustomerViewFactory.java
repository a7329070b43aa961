/*
 * Narrows the generic customer view factory to Android View objects for device detail screens.
 */
package jp.co.draratro.vim.framework.platform.android.ui.devicedetail;

import android.view.View;

import jp.co.draratro.vim.framework.ui.devicedetail.DeviceDetailCustomerViewFactory;

interface AndroidDeviceDetailCustomerViewFactory extends DeviceDetailCustomerViewFactory<View> {
}
