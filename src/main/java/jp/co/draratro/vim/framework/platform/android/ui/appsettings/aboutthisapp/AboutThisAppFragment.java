/*
 * Shows the "about this app" settings screen. On binding, it asks the hosting activity, if it is a
 * PresenterOwner, to build its presenter. The presenter then drives the fragment through
 * showBrowser and showLicenseScreen. On resume, the fragment pads its bottom margin for the
 * navigation bar when needed.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.aboutthisapp;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;

import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.SettingsFragment;
import jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp.AboutThisAppContract;

/**
 * このアプリについて表示画面.
 */
public class AboutThisAppFragment extends SettingsFragment implements AboutThisAppContract.View {

    /**
     * このアプリケーションについて表示画面向けPresenter生成
     *
     * @param context コンテキスト
     */
    @Override
    public void bindToPresenter(Context context) {
        // A host that is not a PresenterOwner leaves the fragment with no presenter and no error.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty extras instead of the default arguments-based ones.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
        // The margin is adjusted only when the navigation bar is displayed as something other than
        // NO_TRANSPARENT, by that bar's pixel height.
        if (!isDetached() && getActivity() != null
                && activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            int pix = activity.getNavigationBarPixelHeight();
            updateMargin(pix);
        }
    }

    @Override
    public void showBrowser(LaunchUrl launchUrl, String url) {
        // The launcher decides whether the URL opens in-app or externally; the activity picks it
        // per document type.
        launchUrl.launchUrl(url);
    }

    @Override
    public void showLicenseScreen() {
        // Starts a new settings activity on the license screen instead of swapping fragments in
        // this one.
        startActivity(ApplicationSettingsActivity.newIntent(
                getActivity().getApplication(), ApplicationSettingsActivity.Screen.LICENSE));
    }

    /**
     * このアプリケーションについて表示画面向けPresenter生成インタフェース
     */
    public interface PresenterOwner {
        /**
         * このアプリケーションについて表示画面向けPresenter生成
         *
         * @param view ビュー
         */
        void bindToPresenter(AboutThisAppContract.View view);
    }
}
