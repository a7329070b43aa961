/*
 * Shows the usage policy from a bundled HTML file in a WebView, with Agree and Decline buttons.
 * Agree records acceptance in AppSettings, which StartupActivity checks on later launches, and
 * then opens the main activity; Decline only closes. Either button finishes this activity.
 */
package com.draratro.songpal.prirarel.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.utility.AppSettings;

/**
 * Display the license agreement at the startup when it has not been agreed.
 * 
 */
public class UsePolicyActivity extends ThemedActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.activity_use_policy);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setLogo(R.drawable.logo);
		}

		setTitle(R.string.use_policy_title);

		findViewById(R.id.agree).setOnClickListener(this);
		findViewById(R.id.decline).setOnClickListener(this);

		WebView wv = (WebView) findViewById(R.id.use_policy_webview);

		wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// A fully transparent background lets the layout behind the page show through.
		wv.setBackgroundColor(0x00000000);
		wv.setLongClickable(false);
		wv.setVerticalScrollbarOverlay(true);

		wv.setHorizontalScrollBarEnabled(false);
		wv.setDrawingCacheEnabled(true);
		wv.loadUrl("file:///android_res/raw/prirarel_eula.html");
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.agree) {

			// Acceptance is saved before the main activity starts, so the next launch through
			// StartupActivity skips this screen.
			AppSettings.setPolicyAccepted(getApplicationContext());

			Intent mainv = new Intent(this, PriraRelMainActivity.class);
			startActivity(mainv);

			finish();
		} else if (view.getId() == R.id.decline) {

			finish();
		}
	}

	@Override
	public void onBackPressed() {
		WebView wv = (WebView) findViewById(R.id.use_policy_webview);
		// Back first steps through pages opened inside the WebView; only with no history left does
		// it close the activity, leaving the policy unaccepted.
		if (wv.canGoBack())
			wv.goBack();
		else
			super.onBackPressed();
	}

}
