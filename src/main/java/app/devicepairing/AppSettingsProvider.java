/*
 * Builds the app-level settings list and names the screen for logging. The list holds a switch row
 * and then an action row. Neither depends on device or connection state, so each call returns the
 * same two items in the same order inside a new SettingsInformation.
 */
package app.devicepairing;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.AndroidSettingItemComponent;
import jp.co.draratro.vim.framework.ui.appsettings.AppSettings;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemType;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;

public final class AppSettingsProvider implements AppSettings {

    @Override
    public final SettingsInformation getApplicationSettings() {
        // A new list on every call, so callers never share or mutate a previous result.
        List<SettingsComponent> components = new ArrayList<>();

        // Switch row with both a title and a summary resource id; the first builder argument is
        // the key string for the row.
        components.add(new AndroidSettingItemComponent.Builder(
                        "SelectBackLight",
                        SettingItemType.SWITCH)
                        .setTitle(2131886354)
                        .setSummary(2131886355)
                        .build()
        );

        // Action row with a title only; unlike the switch above it sets no summary.
        components.add(new AndroidSettingItemComponent.Builder(
                "SelectLevelMeter",
                SettingItemType.ACTION_BY_CUSTOMER)
                .setTitle(2131886566)
                .build()
        );

        return new SettingsInformation(components);
    }

    @Override
    public final String getLogScreenName() {
        // Fixed name that this screen reports to logging, independent of any device.
        return "app_settings";
    }
}
