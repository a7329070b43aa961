/*
 * Supplies the device selection list's empty state from resource ids: an image, a message and one
 * help link that opens a section of the bundled help page inside the app. On SDK 35 and later, the
 * container gets a padding listener for window insets before the parent builds the view.
 */
package app.devicepairing;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import app.option.PaddingInsetsListener;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceSelectionListFragment;

public class EmptyDeviceListFragment extends DeviceSelectionListFragment {
    @Override
    public final int getEmptyImageRes() {
        return 2131231269;
    }

    @Override
    public final int getEmptyMessageRes() {
        return 2131886564;
    }

    @Override
    public final List<DeviceSelectionListFragment.UrlLinkData> getUrlLinkList() {
        ArrayList<DeviceSelectionListFragment.UrlLinkData> arrayList = new ArrayList<>();
        arrayList.add(new DeviceSelectionListFragment.UrlLinkData(2131886278,
                "file:///android_res/raw/prirarel_help.html#t2", DeviceSelectionListFragment.UrlLinkType.Internal));
        return arrayList;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The listener goes on the parent container, not on the returned view, and only when a
        // container is passed in.
        if (viewGroup != null && Build.VERSION.SDK_INT >= 35) {
            PaddingInsetsListener paddingInsetsListener = new PaddingInsetsListener(2);
            ViewCompat.setOnApplyWindowInsetsListener(viewGroup, paddingInsetsListener);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
}
