package jp.co.draratro.vim.framework.ui.welcome;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

public interface WelcomeContract {
    /**
     * The presenter keeps the agree check box disabled until the document check succeeds. The
     * accept button stays enabled, and pressing it while unchecked shows the agree caution.
     */
    interface View extends BaseView<Presenter> {
        void showProgress(boolean show);

        void enableAcceptButton(boolean enable);

        void enableAgreeCheckBox(boolean enable);

        void showNetworkError();

        void showAccessError();

        void showAgreeCaution();
    }

    /**
     * start() is where the document check is kicked off and the screen view is reported.
     */
    interface Presenter extends BasePresenter {
        /**
         * displays EULA.
         */
        void displayEula();

        /**
         * displays EULA and PP.
         */
        void displayEulaWithPp();

        /**
         * displays PP.
         */
        void displayPp();

        /**
         * displays TOU.
         */
        void displayTermsOfUse();

        /**
         * Called when accept button is clicked.
         */
        void onAcceptButtonClick();

        /**
         * Called when AgreeCheckBox checked state is changed.
         *
         * @param isChecked true:on, false:off
         */
        void onAgreeCheckedChange(boolean isChecked);

        /**
         * Called when Welcome screen is stopped.
         */
        void stop();

        /**
         * Called when Welcome screen is agreed.
         */
        void welcomeScreenAgreed();
    }
}
