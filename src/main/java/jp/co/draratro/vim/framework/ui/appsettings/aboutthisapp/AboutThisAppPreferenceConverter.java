package jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsComponent;

/**
 * . The converter interface for converting an about this app item type to application settings component.
 */
public interface AboutThisAppPreferenceConverter {

    /**
     * Builds the settings row for one about-this-app item type.
     */
    SettingsComponent convert(ItemType type);
}
