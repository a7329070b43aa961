package jp.co.draratro.vim.framework.ui.appsettings.helplink;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;

/**
 * The presenter who handles web view operation.
 */
public class WebViewPresenter implements WebViewContract.Presenter {
    /**
     * The view must implement show for the URL given here; start passes it on unchanged.
     */
    private final WebViewContract.View mView;
    private final String mUrl;

    private final AnalyticsWrapper mAnalyticsWrapper;

    /**
     * Constructor
     * @param view web view related views
     * @param url URL that will be shown.
     * @param analyticsWrapper Wrapper to access analytics service.
     */
    public WebViewPresenter(WebViewContract.View view, String url, AnalyticsWrapper analyticsWrapper) {
        mView = view;
        mUrl = url;
        mView.setPresenter(this);
        mAnalyticsWrapper = analyticsWrapper;
    }

    /**
     * Start presenting web view.
     */
    @Override
    public void start() {
        // Each start call shows the same URL again.
        mView.show(mUrl);
    }


}
