/*
 * Shows the inner mic sensitivity setting. onCreate first loads the target recorder from the
 * devices repository, blocking until it answers, and only then runs the base onCreate and installs
 * an InnerMicSensitivityFragment. The title comes from a stored capability value, not from the
 * device.
 */
package com.draratro.songpal.prirarel.vim.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.capability2.CapabilityMapper;
import app.capability2.CapabilityTable;
import app.devicepairing.BluetoothRecorderDevice;
import app.devicesetup.DeviceControlActivity;
import app.option.InnerMicSensitivityFragment;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;


public class InnerMicSensitivityActivity extends DeviceControlActivity {
   public BluetoothRecorderDevice device;

   @Override
   public final int getTitleResId() {
      // Only dereferences device, so a device that failed to load makes this throw
      // NullPointerException instead of returning a title.
      this.device.getClass();
      // Reads the int stored under key_capability_connected_device, which is 0 when absent, and
      // maps it to a title resource.
      return CapabilityMapper.getInnerMicTitleResId(CapabilityTable.getPreferences(this).getInt("key_capability_connected_device", 0));
   }

   @Override
   public final void onCreate(Bundle bundle) {
      // The device must be loaded before super.onCreate, which reads the title.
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
               // Stays null when the repository reports no data or a fatal error.
               InnerMicSensitivityActivity.this.device = (BluetoothRecorderDevice)loaded;
               latch.countDown();
            }

            public void onFatalError() {
               latch.countDown();
            }
         });
      }

      try {
         // Blocks until any of the three callbacks counts down. An interrupt is swallowed and
         // setup goes on.
         latch.await();
      } catch (InterruptedException ignored) {
      }

      super.onCreate(bundle);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(2131296587, new InnerMicSensitivityFragment());
      transaction.commit();
   }
}
