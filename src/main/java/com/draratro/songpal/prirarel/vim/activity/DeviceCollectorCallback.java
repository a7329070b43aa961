package com.draratro.songpal.prirarel.vim.activity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;

/**
 * Holds a list of devices as callbacks from {@code devicesRepository} flow in. Counts down the
 * latch on either success or failure so the blocking caller (see
 * {@link NfcOneTouchGatewayActivity#findDeviceByUuid}) always unblocks.
 */
public final class DeviceCollectorCallback implements DevicesDataSource.GetDeviceCallback {
   public final CountDownLatch latch;
   /**
    * Owned by the caller, which reads it after the latch opens.
    */
   public final ArrayList list;

   public DeviceCollectorCallback(ArrayList list, CountDownLatch latch) {
      this.latch = latch;
      this.list = list;
   }

   @Override
   public final void onDataNotAvailable() {
      // Not-found and fatal error both leave the list empty, which the caller treats as no device.
      this.latch.countDown();
   }

   @Override
   public final void onDeviceLoaded(Device device) {
      list.add(device);
      this.latch.countDown();
   }

   @Override
   public final void onFatalError() {
      this.latch.countDown();
   }
}
