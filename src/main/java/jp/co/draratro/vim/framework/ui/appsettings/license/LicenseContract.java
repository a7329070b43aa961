package jp.co.draratro.vim.framework.ui.appsettings.license;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

/**
 * MVP contract for License.
 */
public interface LicenseContract {

    /**
     * The presenter for License.
     */
    interface Presenter extends BasePresenter {
        /**
         * Refer {@link BasePresenter#start}.
         */
        @Override
        void start();
    }

    /**
     * The view for License.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Show the License screen.
         *
         * @param factory {@link  LicenseScreenFactory}
         */
        void showLicense(LicenseScreenFactory factory);
    }
}
