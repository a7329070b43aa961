package jp.co.draratro.vim.framework.platform.android.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.draratro.vim.framework.core.InternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview.WebViewActivity;

/**
 * Provides internal support to launch url by InternalLaunchUrl().launchUrl, opening
 * the url in the application's WebViewActivity
 */
public class AndroidInternalLaunchUrl implements InternalLaunchUrl {
    private Activity mActivity;

    /**
     * Create a new instance of AndroidInternalLaunchUrl implementation.
     * @param activity the activity used to start the WebViewActivity
     */
    public AndroidInternalLaunchUrl(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null or empty urls are ignored. Any other url opens in WebViewActivity, and unlike the
     * external variant no ActivityNotFoundException is caught here.
     */
    @Override
    public void launchUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = WebViewActivity.newIntent(mActivity, url);
        mActivity.startActivity(intent);
    }
}
