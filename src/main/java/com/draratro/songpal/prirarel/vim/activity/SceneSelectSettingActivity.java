/*
 * Shows a scene selection grid for one recorder. onCreate runs the base setup, loads the device
 * named by the intent's UUID from the devices repository while blocking, and then installs an
 * ItemGridFragment.
 */
package com.draratro.songpal.prirarel.vim.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devicepairing.BluetoothRecorderDevice;
import app.devicesetup.DeviceControlActivity;
import app.option.ItemGridFragment;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;


public class SceneSelectSettingActivity extends DeviceControlActivity {
   /**
    * Null when no UUID was passed or when the repository had no device for it.
    */
   public BluetoothRecorderDevice device;

   @Override
   public final int getTitleResId() {
      return 2131886558;
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      ICDApplication application = (ICDApplication)this.getApplication();
      CountDownLatch latch = new CountDownLatch(1);
      Intent intent = this.getIntent();
      String uuid = intent.getStringExtra("extra_key_target_device_uuid");
      if (uuid != null) {
         application.getDevicesRepository().getDevice(uuid, new DevicesDataSource.GetDeviceCallback() {
            public void onDataNotAvailable() {
               latch.countDown();
            }

            public void onDeviceLoaded(Device loaded) {
               SceneSelectSettingActivity.this.device = (BluetoothRecorderDevice)loaded;
               latch.countDown();
            }

            public void onFatalError() {
               latch.countDown();
            }
         });
      } else {
         // Without a UUID no callback will come, so the latch is released here and await returns
         // at once.
         latch.countDown();
      }

      try {
         // An interrupt is ignored and the fragment is still installed.
         latch.await();
      } catch (InterruptedException ignored) {
      }

      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // The grid is installed whether or not the device loaded.
      transaction.replace(2131296587, new ItemGridFragment());
      transaction.commit();
   }
}
