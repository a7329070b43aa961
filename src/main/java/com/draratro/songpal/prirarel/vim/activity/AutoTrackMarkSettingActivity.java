/*
 * Shows the auto track mark setting for one recorder. onCreate blocks until the devices repository
 * answers for the UUID from the launching intent, stores the loaded device, then places an
 * AutoTrackMarkFragment in the content container. When the mode dialog reports a choice through
 * onSelected, a supported value goes into the fragment's adapter, and the fragment's device client
 * is asked to re-read the capability item.
 */
package com.draratro.songpal.prirarel.vim.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.devicepairing.BluetoothRecorderDevice;
import app.devicepairing.RecSettingDeviceClient;
import app.devicesetup.DeviceControlActivity;
import app.dialog.ModeSelectDialogFragment;
import app.option.AutoTrackMarkFragment;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;


public class AutoTrackMarkSettingActivity extends DeviceControlActivity implements ModeSelectDialogFragment.SelectionCallback {
   public BluetoothRecorderDevice device;
   public AutoTrackMarkFragment trackMarkFragment;

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      ICDApplication application = (ICDApplication)this.getApplication();
      // A count of one is enough, because any one of the three callbacks releases it.
      CountDownLatch latch = new CountDownLatch(1);
      Intent intent = this.getIntent();
      String uuid = intent.getStringExtra("extra_key_target_device_uuid");
      if (uuid != null) {
         application.getDevicesRepository().getDevice(uuid, new DevicesDataSource.GetDeviceCallback() {
            public void onDataNotAvailable() {
               latch.countDown();
            }

            public void onDeviceLoaded(Device loaded) {
               AutoTrackMarkSettingActivity.this.device = (BluetoothRecorderDevice)loaded;
               latch.countDown();
            }

            public void onFatalError() {
               latch.countDown();
            }
         });
      }

      try {
         // Blocks the calling thread until a callback fires. An interrupt is swallowed and
         // creation goes on, and device stays null if no device loaded.
         latch.await();
      } catch (InterruptedException ignored) {
      }

      // Kept in a field because onSelected reaches the adapter and the device client through it,
      // so onSelected must not run before this assignment.
      this.trackMarkFragment = new AutoTrackMarkFragment();
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(2131296587, this.trackMarkFragment);
      transaction.commit();
   }

   @Override
   public final void onSelected(int value) {
      AutoTrackMarkFragment fragment = this.trackMarkFragment;
      if (fragment.adapter != null) {
         // A value of 0, or an interval that CapabilityTable does not support, leaves the
         // selection unchanged, but the item request below still runs.
         if (value != 0 && CapabilityTable.isIntervalSupported(value)) {
            fragment.adapter.selectedValue = value;
            fragment.adapter.notifyDataSetChanged();
         }

         RecSettingDeviceClient client = fragment.deviceController;
         if (client != null) {
            // The request passes the fragment's own itemValueCallback, so the answer for
            // capabilityKey5_7 is handled by the fragment.
            client.requestItem(CapabilityKeys.capabilityKey5_7, fragment.itemValueCallback);
         }

      }
   }

   @Override
   public final int getTitleResId() {
      return ResourceRemapper.remapResId(2131886348);
   }
}
