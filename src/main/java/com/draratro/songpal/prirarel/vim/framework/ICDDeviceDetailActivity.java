/*
 * Device detail screen whose getView returns a new empty View on this activity, whatever device is
 * passed in.
 */
package com.draratro.songpal.prirarel.vim.framework;

import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.ui.devicedetail.DeviceDetailActivity;

public class ICDDeviceDetailActivity extends DeviceDetailActivity {

   @Override
   public final View getView(final Device device) {
      return new View(this);
   }
}
