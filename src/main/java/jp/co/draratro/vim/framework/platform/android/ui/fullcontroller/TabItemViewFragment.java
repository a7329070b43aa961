package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * A parent class of Android Fragment to be used for Android FC Tab Fragments
 *
 * @see TabItemView
 */
public class TabItemViewFragment extends Fragment implements TabItemView {
    /**
     * The last requested bottom padding in pixels, kept so it can be applied once a view exists.
     */
    private int mMargin;

    /**
     * Reapply the stored margin when the Fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        updateMargin(mMargin);
    }

    /**
     * Set the margin of Tab fragment
     *
     * @param margin The margin size in pixel
     */
    @Override
    public void updateMargin(int margin) {
        mMargin = margin;
        // Before onCreateView, or after the view is destroyed, there is nothing to pad. The value
        // is still stored, and onResume applies it.
        if (getView() == null) {
            return;
        }

        View currentView = getView();
        currentView.setPaddingRelative(currentView.getPaddingStart(), currentView.getPaddingTop(),
                currentView.getPaddingEnd(), mMargin);
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        //To provide default view model creation extra
        return CreationExtras.Empty.INSTANCE;
    }
}
