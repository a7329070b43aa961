package jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp;

import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsContract;

/**
 * About this app contract.
 */
public interface AboutThisAppContract {

    /**
     * About this app view.
     */
    interface View extends SettingsContract.View {

        /**
         * Show browser to show web contents.
         *
         * @param launchUrl url launcher
         * @param url       web contents url
         */
        void showBrowser(LaunchUrl launchUrl, String url);

        /**
         * Show third party license screen.
         */
        void showLicenseScreen();
    }

    /**
     * About this app presenter.
     */
    interface Presenter extends SettingsContract.Presenter {
    }
}
