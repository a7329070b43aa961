/*
 * Hosts an ExternalInputSettingFragment in the container with view id 2131296587 under the fixed
 * title resource 2131886375, and loads no device first.
 */
package com.draratro.songpal.prirarel.vim.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devicesetup.DeviceControlActivity;
import app.option.ExternalInputSettingFragment;


public class ExternalInputSettingActivity extends DeviceControlActivity {
   @Override
   public final int getTitleResId() {
      return 2131886375;
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(2131296587, new ExternalInputSettingFragment());
      // commit() schedules the transaction, so the fragment attaches after onCreate returns.
      transaction.commit();
   }
}
