/*
 * Sends each launch to the use-policy screen until the policy is accepted, otherwise to the main
 * activity, then finishes itself so Back does not return here.
 */
package com.draratro.songpal.prirarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.draratro.songpal.prirarel.utility.AppSettings;

public class StartupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent startv;

		if (!AppSettings.isPolicyAccepted(getApplicationContext()))
			startv = new Intent(this, UsePolicyActivity.class);
		else
			startv = new Intent(this, PriraRelMainActivity.class);

		startActivity(startv);

		finish();
	}

}
