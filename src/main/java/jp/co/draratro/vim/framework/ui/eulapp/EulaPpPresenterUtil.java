package jp.co.draratro.vim.framework.ui.eulapp;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.core.network.NetworkState;

/**
 * Shared by the EULA/PP presenters to show a page or, when the page cannot be reached, a network
 * error.
 */
class EulaPpPresenterUtil {

    private EulaPpPresenterUtil() {
        // do nothing
    }

    public static void showEulaPpScreenOrError(
            EulaPpContract.View view,
            EulaPpContract.View.Type type,
            String url,
            AppConfig.UrlLinkType urlLinkType,
            NetworkState networkState) {

        // Non-external links are shown even when there is no connection, and only external links
        // check the network.
        if (urlLinkType == AppConfig.UrlLinkType.External && !networkState.isNetworkConnected()) {
            // there is no network connection and link is external(example https).
            // show Network error
            view.showNetworkError(type);
        } else {
            // show current part.
            view.showEulaPpScreen(type, url, urlLinkType);
        }
    }

}
