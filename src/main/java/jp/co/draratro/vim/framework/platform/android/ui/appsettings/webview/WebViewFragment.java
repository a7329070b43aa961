/*
 * Browser fragment holding a toolbar, back, next, reload and cancel buttons, a progress bar and a
 * WebView. A host that implements PresenterOwner binds it as the view on attach. onActivityCreated
 * then sets up the toolbar, the button controller and a WebViewConfigurationAdapter before
 * starting the presenter, so show can only load a URL once mWebView exists. Button taps reach
 * onWebAction and are mapped onto WebView navigation, and onDestroyView detaches and destroys
 * everything the view set up.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.ToolbarUtil;
import jp.co.draratro.vim.framework.ui.appsettings.helplink.WebViewContract;

/**
 * Displays the web view for browsing the web
 */
public class WebViewFragment extends Fragment implements WebViewContract.View, WebViewActionController.WebActionListener {
    /**
     * Interface for supplying WebViewContract.Presenter.
     */
    public interface PresenterOwner {
        /**
         * Binds view to presenter.
         * @param view WebViewContract.View
         */
        void bindToPresenter(WebViewContract.View view);
    }

    private WebViewActionController mActionController;
    private WebView mWebView;
    private WebViewContract.Presenter mPresenter;

    private void initToolbar() {
        // Needs the view to exist, so it is called only from onActivityCreated, after
        // onCreateView.
        Toolbar toolbar = ToolbarUtil.getToolbar(getView());

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow without a title; the host activity handles the home item, and
            // WebViewActivity finishes on it.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initToolbar();

        mActionController = new WebViewActionController((ImageView) getView().findViewById(R.id.back),
                (ImageView) getView().findViewById(R.id.next), (ImageView) getView().findViewById(R.id.reload),
                (ImageView) getView().findViewById(R.id.cancel));
        // The fragment listens to its own controller, and the same controller is handed to the
        // adapter so page events update the buttons.
        mActionController.setWebActionListener(this);

        ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
        mWebView = getView().findViewById(R.id.webview);

        WebViewConfigurationAdapter settingAdapter = new WebViewConfigurationAdapter(getActivity(), mActionController, progressBar);
        settingAdapter.apply(mWebView);
        // The presenter exists only if the host called setPresenter during binding; without one,
        // start is skipped and nothing here calls show.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    public boolean onBackPressed() {
        // Returns true when it stepped back in web history, telling the host the press was used.
        // It returns false after the view is destroyed, since mWebView is null then.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_helplink_ui, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActionController != null) {
            // The listener is cleared first so no button callback reaches a destroyed WebView.
            mActionController.setWebActionListener(null);
            mActionController = null;
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            // Loading stops and both clients are detached before destroy, so no further page or
            // progress events reach the controller or progress bar of the removed view.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            unregisterForContextMenu(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onWebAction(WebViewActionController.Type type) {
        switch (type) {
        case BACK:
            mWebView.goBack();
            break;
        case FORWARD:
            mWebView.goForward();
            break;
        case RELOAD:
            mWebView.reload();
            break;
        case CANCEL:
            mWebView.stopLoading();
            break;
        default:
            break;
        }
    }

    @Override
    public void show(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void setPresenter(WebViewContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
