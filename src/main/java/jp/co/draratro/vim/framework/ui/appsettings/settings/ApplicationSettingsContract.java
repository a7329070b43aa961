package jp.co.draratro.vim.framework.ui.appsettings.settings;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;

/**
 * Set of MVP contract for application settings.
 */
public interface ApplicationSettingsContract {
    /**
     * The presenter for application settings.
     */
    interface Presenter extends SettingsContract.Presenter {
    }

    /**
     * The view for application settings.
     */
    interface View extends SettingsContract.View {
        /**
         * {@inheritDoc}
         */
        @Override
        void show(SettingsInformation settingsInformation);
    }
}
