/*
 * Settings screen for use inside a tab. The hosting context binds the presenter for the tab index
 * found in the fragment arguments, and on Android 15 and later the parent's four-sided inset
 * padding is replaced by horizontal padding only.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.TabItemView;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsContract;

/**
 * An implementation of the {@link SettingsFragment}.
 * This class should be used when the SettingsFragment is shown in the Tab.
 */
public class TabSettingsFragment extends SettingsFragment implements TabItemView {

    // Pads the view horizontally by the system bar and display cutout insets
    private static WindowInsetsCompat applyHorizontalPaddingInsetsToView(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets insets = windowInsetsCompat.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // Top and bottom stay 0, so only the left and right insets pad the view; a 90 pixel cutout
        // on the right gives 90 pixels of right padding.
        view.setPadding(insets.left, 0, insets.right, 0);
        return windowInsetsCompat;
    }

    // @thread mainThread
    @Override
    public void bindToPresenter(Context context) {

        // A context that is not a PresenterOwner binds nothing, leaving the presenter unset.
        // Arguments must be set before attach; a missing index key reads as tab 0.
        if (context instanceof TabSettingsFragment.PresenterOwner) {
            int index = getArguments().getInt("fullcontroller.tab.index");
            ((PresenterOwner) context).bindToPresenter(this, index);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent sets its listener first; a view holds one insets listener, so the call below
        // replaces it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (container != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(container, TabSettingsFragment::applyHorizontalPaddingInsetsToView);
        }

        return view;
    }

    /**
     * Implemented by the hosting context to bind a settings view to the presenter for the given
     * tab.
     */
    public interface PresenterOwner {
        void bindToPresenter(SettingsContract.View owner, int bindToTabIndex);
    }
}
