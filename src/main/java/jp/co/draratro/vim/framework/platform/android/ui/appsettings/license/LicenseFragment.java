/*
 * Shows license content from a factory inside the license_container of its layout. On attach, a
 * host that implements PresenterOwner binds this fragment as the view. The presenter it receives
 * through setPresenter is started once the activity is created, and showLicense later delivers the
 * factory. The license view is added on a later turn of the message queue, with its bottom padding
 * raised by the navigation bar height unless the bar is NO_TRANSPARENT. From VANILLA_ICE_CREAM
 * onward, the root is also padded for system bars and the cutout.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.license;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.ui.appsettings.license.LicenseContract;
import jp.co.draratro.vim.framework.ui.appsettings.license.LicenseScreenFactory;

/**
 * Displays the license info.
 */
public class LicenseFragment extends Fragment implements LicenseContract.View {

    /**
     * Interface for supplying LicenseContract.Presenter.
     */
    public interface PresenterOwner {
        /**
         * Binds view to presenter.
         * @param view LicenseContract.View.
         */
        void bindToPresenter(LicenseContract.View view);
    }

    // Pads the view for system bars and display cutout, leaving the bottom unpadded
    private static WindowInsetsCompat applyInsetsPadding(View target, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() |
                WindowInsetsCompat.Type.displayCutout());
        // The bottom stays 0 so content can reach the lower edge; showLicense adds bottom padding
        // for the navigation bar to the license view instead. The insets are returned unconsumed
        // so child views still receive them.
        target.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
        return insets;
    }

    // Allows to inject dependencies
    private LicenseContract.Presenter mPresenter;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns no default extras, so ViewModel factories see no application, owner or argument
        // entries.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on the presenter having been set through the owner's bindToPresenter call in
        // onAttach, which runs earlier in the lifecycle.
        mPresenter.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_license_ui, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(root, LicenseFragment::applyInsetsPadding);
        }
        return root;
    }

    @Override
    public void showLicense(final LicenseScreenFactory factory) {
        // Posts to the calling thread's looper so the view is added after the current call
        // returns. By then the fragment may be detached or its view destroyed, which is why the
        // checks inside are needed.
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && getActivity() != null && getView() != null) {
                    // Factories of any other kind are ignored and nothing is added.
                    if (factory instanceof AndroidLicenseScreenFactory) {
                        AndroidLicenseScreenFactory androidLicenseScreenFactory = (AndroidLicenseScreenFactory) factory;
                        ViewGroup container = getView().findViewById(R.id.license_container);

                        View licenceView = (View) androidLicenseScreenFactory.getView();
                        AppCompatBaseActivity activity = (AppCompatBaseActivity) LicenseFragment.this.getActivity();
                        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
                            int paddingStart = licenceView.getPaddingStart();
                            int paddingTop = licenceView.getPaddingTop();
                            int paddingEnd = licenceView.getPaddingEnd();
                            int paddingBottom = licenceView.getPaddingBottom();
                            int navigationBarPixelHeight = activity.getNavigationBarPixelHeight();
                            // Keeps the view's own padding and adds the bar height below it; for
                            // example, bottom padding of 16 px with a 48 px bar becomes 64 px.
                            licenceView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom + navigationBarPixelHeight);
                        }

                        container.addView(licenceView);
                    }
                }
            }
        });
    }

    @Override
    public void setPresenter(LicenseContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
