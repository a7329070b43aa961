/*
 * Shows one web page full-screen in a WebViewFragment, started with an Intent from newIntent that
 * carries the URL. On recreation the URL is read from saved state, otherwise from the intent, and
 * it is saved again in onSaveInstanceState. When the fragment attaches it calls bindToPresenter
 * here, which builds the WebViewPresenter from the fragment, the URL and the application's
 * analytics wrapper. Back presses go to the fragment first, so they step through web history
 * before the activity closes.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.ui.appsettings.helplink.WebViewContract;
import jp.co.draratro.vim.framework.ui.appsettings.helplink.WebViewPresenter;

/**
 * Display the Webpage with url given in {@link Intent}
 */
public class WebViewActivity extends AppCompatBaseActivity implements WebViewFragment.PresenterOwner {

    /**
     * Invokes from the WebViewFragment to bind the presenter with the view
     * @param view view to bind to the presenter
     */
    @Override
    public void bindToPresenter(WebViewContract.View view) {
        // Only the first bind in this activity instance creates a presenter; later binds keep it.
        // mUrl is assigned in onCreate before the fragment transaction is committed, so it is
        // already set here.
        if (mWebViewPresenter == null) {
            mWebViewPresenter = new WebViewPresenter(view, mUrl, ((BaseApplication) getApplication()).getAnalyticsWrapper());
        }
    }

    @Override
    public NavigationBarType getNavigationBarType() {
        // Reports NO_TRANSPARENT, the value for which the license and settings screens skip adding
        // the navigation bar height.
        return NavigationBarType.NO_TRANSPARENT;
    }

    private static final String EXTRA_URL = "extra_url";
    private WebViewPresenter mWebViewPresenter;
    private String mUrl;
    WebViewFragment mWebViewFragment;

    // Pads the view for system bars and display cutout on all sides
    private static WindowInsetsCompat applyInsetsPadding(View target, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() |
                WindowInsetsCompat.Type.displayCutout());
        // Unlike the license screen, the bottom inset is applied too, so the whole content area
        // clears every system bar.
        target.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * Creates Intent for WebViewActvity
     * @param context Current application context
     * @param url url of the webpage to be loaded.
     * @return intent to start WebViewActivity
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(EXTRA_URL);
        } else {
            mUrl = getIntent().getStringExtra(EXTRA_URL);
        }

        mWebViewFragment = new WebViewFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // A new fragment replaces whatever occupies the content view each time onCreate runs,
        // including after recreation. The commit is asynchronous, so the fragment attaches later.
        fragmentTransaction.replace(android.R.id.content, mWebViewFragment, null);
        fragmentTransaction.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View fragmentContainer = findViewById(android.R.id.content);
            if (fragmentContainer != null) {
                ViewCompat.setOnApplyWindowInsetsListener(fragmentContainer, WebViewActivity::applyInsetsPadding);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it moved back in web history; only when there is no
        // history does the activity handle back normally.
        if (!mWebViewFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow that the fragment enables closes the activity instead of
            // stepping back a page.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_URL, mUrl);
    }
}
