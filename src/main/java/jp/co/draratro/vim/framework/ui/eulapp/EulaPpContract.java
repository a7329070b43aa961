package jp.co.draratro.vim.framework.ui.eulapp;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

/**
 * This contract is between Eula/Pp instruction screen and its Presenter.
 */
public interface EulaPpContract {

    /**
     * This is for View of Mvp.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Type of eula pp page.
         */
        enum Type {
            /**
             * EULA and PP are separate documents. EULA_WITH_PP is one document covering both.
             * SPECIAL_PAGES is an ordered sequence of pages accepted one by one. showNetworkError
             * receives the type of the screen that could not be shown, so the view can retry the
             * right flow.
             */
            EULA,
            PP,
            EULA_WITH_PP,
            SPECIAL_PAGES
        }

        /**
         * Show special page screen.
         *
         * @param url The URL string to the page
         * @param urlLinkType  the UrlLinkType
         */
        void showSpecialEulaPpPage(String url, AppConfig.UrlLinkType urlLinkType);

        /**
         * Show eula or/and pp screen.
         *
         * @param type the type
         * @param url The URL string to the page
         * @param urlLinkType  the UrlLinkType
         */
        void showEulaPpScreen(Type type, String url, AppConfig.UrlLinkType urlLinkType);

        /**
         * This is called if there is a network error with a particular type.
         *
         * @param type the type
         */
        void showNetworkError(Type type);
    }

    /**
     * This is for Presenter of Mvp.
     */
    interface Presenter extends BasePresenter {

        /**
         * Accept EULA.
         */
        void acceptEula();

        /**
         * Decline EULA.
         */
        void declineEula();

        /**
         * Accept PP.
         */
        void acceptPp();

        /**
         * Decline PP.
         */
        void declinePp();

        /**
         * Accept special eula pp pages including PP.
         *
         * @param url The URL string to the completed page
         */
        void acceptSpecialEulaPpPage(String url);

        /**
         * Decline special eula pp pages including PP.
         */
        void declineSpecialEulaPpPage();
    }
}
