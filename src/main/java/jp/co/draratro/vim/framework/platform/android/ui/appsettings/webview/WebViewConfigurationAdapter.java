/*
 * Configures a WebView and links its page events to the action buttons and the progress bar. apply
 * sets the web settings and scroll bar style, then installs the two inner clients, which share the
 * adapter's controller, progress bar, handler and hide task. A page start disables reload, which
 * makes the controller show cancel, and shows the progress bar after cancelling any pending hide.
 * A page finish, or progress reaching 100, re-enables reload and schedules the bar to hide after
 * HIDE_PROGRESS_BAR_TIME milliseconds.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import jp.co.draratro.vim.framework.core.util.DevLog;

/**
 * Handles Web Setting for the {@link WebView}
 */
class WebViewConfigurationAdapter {
    private static final String TAG = "[SRT] WebViewConfigurationAdapter";
    /**
     * Delay in milliseconds between a page completing and the progress bar being hidden.
     */
    private static final long HIDE_PROGRESS_BAR_TIME = 300L;

    private Context mContext;
    private WebViewActionController mController;
    private ProgressBar mProgressBar;

    /**
     * Handler on the constructing thread's looper; both clients post the hide task to it and
     * remove it from it.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private final Runnable mHideProgressBarTask = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Creates instance of WebViewConfigurationAdapter
     * @param context context of application
     * @param controller action controller view for web page
     * @param progressBar to perform progress of web page
     */
    public WebViewConfigurationAdapter(Context context,
                                       WebViewActionController controller, ProgressBar progressBar) {
        mContext = context;
        mController = controller;
        mProgressBar = progressBar;
    }

    /**
     * Sets the view style and scrolling property
     * @param webView web view to configure
     */
    private void applyViewSettings(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Settings are applied before the clients are installed; any clients set earlier on this
     * WebView are replaced.
     */
    public void apply(WebView webView) {
        applyWebSettings(webView.getSettings());
        applyViewSettings(webView);
        webView.setWebViewClient(new PlaneWebViewClient());
        webView.setWebChromeClient(new PlaneWebChromeClient());
    }

    /**
     * Defines the settings of web page.
     * @param webSettings defines the settings of a web document
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void applyWebSettings(WebSettings webSettings) {
        // allow javascript
        webSettings.setJavaScriptEnabled(true);
        // prohibit to save password
        webSettings.setSavePassword(false);
        // prohibit to save form data
        webSettings.setSaveFormData(false);
        // allow to use zoom gesture
        webSettings.setBuiltInZoomControls(true);
        try {
            java.lang.reflect.Method setDisplayZoomControls;
            // Looked up and called by reflection. Any failure is logged and the remaining settings
            // still apply, which leaves the zoom controls at the WebView default.
            setDisplayZoomControls = WebSettings.class.getMethod(
                "setDisplayZoomControls", Boolean.TYPE);
            // prohibit to display the control
            setDisplayZoomControls.invoke(webSettings, Boolean.valueOf(false));
        } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException e) {
            DevLog.e(TAG, "setDisplayZoomControls(false) error");
            DevLog.stackTrace(TAG, e);
        }
        // allow DOM Storage
        webSettings.setDomStorageEnabled(true);
        // DOM storage data goes to the webStorage folder inside the app cache directory.
        webSettings.setDatabasePath(new File(mContext.getCacheDir(), "webStorage").toString());

        // allow plug-in
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // allow to load Image
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLightTouchEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setUseWideViewPort(true);

        // The user agent is read only for the info log below.
        String result = webSettings.getUserAgentString();

        DevLog.i(TAG, "useAgentString: " + result);
    }

    public class PlaneWebViewClient extends WebViewClient {
        /**
         * Private constructors mean only this adapter creates its clients.
         */
        private PlaneWebViewClient() { }

        @Override
        public void onPageFinished(WebView webView, String url) {
            DevLog.d(TAG, "onPageFinished: url = " + webView.getUrl() + ", title = "
                + webView.getTitle());

            super.onPageFinished(webView, url);
            // After a finish, back and forward follow the WebView history, and reload is shown
            // again in place of cancel.
            if (null != mController) {
                mController.setEnabled(WebViewActionController.Type.BACK,
                        webView.canGoBack());
                mController.setEnabled(WebViewActionController.Type.FORWARD,
                        webView.canGoForward());
                mController.setEnabled(WebViewActionController.Type.RELOAD, true);
            }
            if (null != mProgressBar) {
                // Hides the bar 300 ms later; onProgressChanged may post the same task too, which
                // just hides it twice.
                mHandler.postDelayed(mHideProgressBarTask, HIDE_PROGRESS_BAR_TIME);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            DevLog.d(TAG, "onPageStarted: url = " + webView.getUrl() + ", title = "
                + webView.getTitle());
            super.onPageStarted(webView, url, bitmap);
            if (null != mController) {
                mController.setEnabled(WebViewActionController.Type.BACK,
                        webView.canGoBack());
                mController.setEnabled(WebViewActionController.Type.FORWARD,
                        webView.canGoForward());
                // Disabling reload swaps the reload button for the cancel button while the page
                // loads; the controller swaps them only when one of the two is visible.
                mController.setEnabled(WebViewActionController.Type.RELOAD, false);
            }
            if (null != mProgressBar) {
                // Removes every pending hide, so a new load that starts within 300 ms of the last
                // finish keeps the bar visible.
                mHandler.removeCallbacks(mHideProgressBarTask);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public class PlaneWebChromeClient extends WebChromeClient {
        private PlaneWebChromeClient() { }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            DevLog.v(TAG, "Console.log: " + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            // Only logs the message; the return value is left to the default client.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Empty alerts return false so the WebView's default handling applies. Any other alert
            // is confirmed at once and only logged, so the page script resumes without a dialog.
            if (message.length() == 0) {
                return false;
            }
            result.confirm();
            DevLog.d(TAG, message);
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (null != mProgressBar) {
                DevLog.v(TAG, "onProgressChanged: " + newProgress);
                mProgressBar.setProgress(newProgress);
            }
            // Completion is also detected here: progress 100 re-enables reload and schedules the
            // hide even if onPageFinished has not yet run.
            if (newProgress >= 100) {
                if (null != mController) {
                    mController.setEnabled(WebViewActionController.Type.RELOAD, true);
                }
                if (null != mProgressBar) {
                    mHandler.postDelayed(mHideProgressBarTask, HIDE_PROGRESS_BAR_TIME);
                }
            }
        }
    }
}
