package com.draratro.songpal.prirarel.vim.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.devicesetup.DeviceControlActivity;
import app.option.ExternalInputSettingFragment;

import helper.DevLogHelper;

/**
 * Hosts ExternalInputSettingFragment. It needs no device lookup, so the fragment is added right
 * after super.onCreate.
 */
public class ExternalInputSettingActivity extends DeviceControlActivity {
   @Override
   public final int getTitleResId() {
      return 2131886375;
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      androidx.fragment.app.a_2 transaction = DevLogHelper.beginTransaction(fragmentManager, fragmentManager);
      transaction.e(2131296587, new ExternalInputSettingFragment(), (String)null);
      transaction.h(false);
   }
}
