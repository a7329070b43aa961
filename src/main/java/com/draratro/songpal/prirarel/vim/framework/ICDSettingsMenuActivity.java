/*
 * Application settings screen that serves setting values through a SettingsClient and shows
 * license text built off the UI thread. When a dialog dismissal reaches this activity while a
 * callback is pending, the level meter value is fetched again through that callback, which
 * refreshes its description.
 */
package com.draratro.songpal.prirarel.vim.framework;

import com.draratro.songpal.prirarel.R;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.license.AndroidLicenseScreenFactory;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsClient;

public class ICDSettingsMenuActivity extends ApplicationSettingsActivity implements DialogInterface.OnDismissListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Set by ShowLicenseDialogTask when it shows its dialog, used by onDismiss, and cleared in
     * onDestroy.
     */
    public DeviceControlClient.DeviceSettingCallback pendingCallback;

    /**
     * One client per activity, returned by every getApplicationSettingsClient call.
     */
    public final SettingsClient settingsClient = new SettingsClient(this);

    @Override
    public final ApplicationSettingsClient getApplicationSettingsClient() {
        return this.settingsClient;
    }

    @Override
    public final AndroidLicenseScreenFactory getLicenseScreenFactory() {
        // Each getView inflates a new license layout and starts a thread that fills its text view
        // later, so the view is returned before the text is loaded.
        return new AndroidLicenseScreenFactory() {
            @Override
            public final View getView() {
                View view = View.inflate(ICDSettingsMenuActivity.this, R.layout.layout_licence, null);
                TextView textView = view.findViewById(R.id.license_content_text_view);
                LicenseTextLoader task = new LicenseTextLoader(ICDSettingsMenuActivity.this, textView);
                new Thread(task).start();

                return view;
            }
        };
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        pendingCallback = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (pendingCallback != null) {
            settingsClient.getSettingValue("SelectLevelMeter", pendingCallback);
        }
    }

}
