/*
 * A CheckBoxPreference that can replace its checkbox with a spinner while its value loads.
 * setProgress stores the state and asks for a rebind, onBindViewHolder then shows either the
 * checkbox or the spinner, and performClick ignores clicks while the spinner is on.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import jp.co.draratro.vim.framework.platform.android.R;

/**
 * Preference class for Android settings of ViM.
 */
class ViMCheckBoxPreference extends CheckBoxPreference {
    private boolean mIsProgress = false;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The standard checkbox view of the preference row.
        View defaultView = holder.findViewById(android.R.id.checkbox);
        View progressBar = holder.findViewById(R.id.settings_item_progress);
        // A recycled row already holds the spinner from an earlier bind, so it is created and
        // added only once per row view.
        if (progressBar == null){
            progressBar = new ProgressBar(getContext());
            progressBar.setId(R.id.settings_item_progress);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                    getDimensionPixelSize(R.dimen.settings_item_progress_view_width),
                    getDimensionPixelSize(R.dimen.settings_item_progress_view_height)));
            // The spinner sits in the widget frame beside the checkbox; the frame is cast to
            // LinearLayout.
            LinearLayout widgetLayout = (LinearLayout) holder.findViewById(android.R.id.widget_frame);
            widgetLayout.addView(progressBar);
        }
        // Exactly one of the checkbox and the spinner is visible.
        if (mIsProgress) {
            defaultView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void performClick(View view) {
        // While loading, the click is dropped, so the checked state can't change before the value
        // arrives.
        if (!mIsProgress) {
            super.performClick(view);
        }
    }

    @SuppressWarnings("SameParameterValue")
    private int getDimensionPixelSize(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    public ViMCheckBoxPreference(Context context) {
        super(context);
    }

    public void setProgress(boolean isProgress) {
        mIsProgress = isProgress;
        // notifyChanged makes the preference rebind, which applies the new visibility in
        // onBindViewHolder.
        notifyChanged();
    }
}
