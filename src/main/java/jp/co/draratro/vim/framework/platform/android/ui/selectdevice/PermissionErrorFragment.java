/*
 * Shows the permission-error layout, in which an underlined text view opens the system details
 * screen for this app, where access can be granted.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.platform.android.R;

/**
 *  Fragment for error of access permissions.
 */
public class PermissionErrorFragment extends Fragment {

    private TextView mSettingTextView;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Clears whatever the container already shows. The layout is then inflated without
        // attaching, and the fragment machinery adds it.
        if (container != null) {
            container.removeAllViews();
        }
        return inflater.inflate(R.layout.fragment_permission_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSettingTextView = view.findViewById(R.id.setting_desc);
        // add underline
        int paintFlags = mSettingTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
        mSettingTextView.setPaintFlags(paintFlags);

        if (mSettingTextView != null) {
            mSettingTextView.setOnClickListener(v -> openAppSettings(v));
        }
    }

    private void openAppSettings(final View view) {
        // Opens the system details screen of the app that hosts this fragment, so the user can
        // grant the permission there.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme with the app's own package name selects which app's details screen
        // opens.
        Uri uri = Uri.parse("package:" + view.getContext().getPackageName());

        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Gives default ViewModel factories no creation extras at all.
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
