/*
 * Settings screen view that gets its presenter from its host. When the overridden
 * bindToPresenter(Context) runs with a context that implements PresenterOwner, that owner binds
 * this fragment as the view. On each resume the inherited margin is updated with the navigation
 * bar height, unless the bar is NO_TRANSPARENT.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.appsettings;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;

import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.SettingsFragment;
import jp.co.draratro.vim.framework.ui.appsettings.settings.ApplicationSettingsContract;

/**
 * Application Setting Preference Fragment.
 */
public class ApplicationSettingsFragment extends SettingsFragment implements ApplicationSettingsContract.View {

    /**
     * Interface for supplying ApplicationSettingsContract.Presenter.
     */
    public interface PresenterOwner {
        /**
         * Binds view to presenter.
         * @param view ApplicationSettingsContract.View
         */
        void bindToPresenter(ApplicationSettingsContract.View view);
    }

    @Override
    public void bindToPresenter(Context context) {
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Empty extras replace the fragment defaults, so a ViewModel factory that reads them gets
        // no application, saved-state owner or argument entries.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
        // The bar height is read again on every resume, so a changed bar type or height is picked
        // up each time the screen returns.
        if (!isDetached() && getActivity() != null && activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            updateMargin(activity.getNavigationBarPixelHeight());
        }
    }
}
