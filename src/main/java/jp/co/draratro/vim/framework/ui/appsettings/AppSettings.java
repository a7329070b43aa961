package jp.co.draratro.vim.framework.ui.appsettings;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;

/**
 * . A interface for providing application settings.
 */
public interface AppSettings {

    /**
     * get log screen name
     *
     * @return Log screen name
     */
    String getLogScreenName();

    /**
     * Get application settings information
     *
     * @return setting information.
     */
    SettingsInformation getApplicationSettings();

}
