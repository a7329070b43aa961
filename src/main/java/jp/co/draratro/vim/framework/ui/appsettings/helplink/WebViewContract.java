package jp.co.draratro.vim.framework.ui.appsettings.helplink;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

/**
 * MVP contract for web view.
 */
public interface WebViewContract {

    /**
     * The presenter for web view.
     */
    interface Presenter extends BasePresenter {
        /**
         * Refer {@link BasePresenter#start}.
         */
        @Override
        void start();
    }

    /**
     * The view for web view.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Show specified URI in web view.
         * @param uri URI that will be shown.
         */
        void show(String uri);
    }
}
