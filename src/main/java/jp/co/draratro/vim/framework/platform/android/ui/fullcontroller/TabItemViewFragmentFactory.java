package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import android.os.Bundle;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.CardFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor.FreeCursorFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.PhysicalRemoteFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.TabSettingsFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote.SimpleRemoteFragment;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardAdapter;

/**
 * Helper class to handle the creation of Fragments to use for {@link jp.co.draratro.vim.framework.ui.fullcontroller.TabInformation}
 */
class TabItemViewFragmentFactory {
    private final List<Device> mDevices;

    /**
     * Public constructor
     *
     * @param devices List of devices under control
     */
    public TabItemViewFragmentFactory(List<Device> devices) {
        mDevices = devices;
    }

    /**
     * Create the appropriate Fragment to encapsulate the given {@link TabInformation} and includes
     * the provided index into the data.
     * <p>
     * Args added are:
     * <ul>
     * <li>"fullcontroller.tab.index" -  provided index value.</li>
     * </ul>
     * </p>
     *
     * @param pageId The unique ID for the page being created
     * @param tabInformation information
     * @return A {@link TabItemView} for the given Tab type
     */
    public TabItemView create(int pageId, TabInformation tabInformation) {
        Bundle args = new Bundle();
        // Every fragment gets the page ID under this key. CardFragment.onAttach reads it back with
        // the same literal, so both must stay identical.
        args.putInt("fullcontroller.tab.index", pageId);

        TabItemView tabItemView = null;

        // A tab type with no case here leaves tabItemView null, and null is returned to the
        // caller.
        switch (tabInformation.getTabType()) {
            case Card: {
                CardFragment fragment = new CardFragment();

                CardAdapter cardAdapter = tabInformation.getCardAdapter();
                // Without an adapter no UI model is stored, so CardFragment falls back to the
                // non-FitScreen layout.
                if (null != cardAdapter) {
                    args.putString(
                            CardFragment.CARD_UI_MODEL,
                            cardAdapter.getCardUIModel(mDevices).getModelType()
                    );
                }

                fragment.setArguments(args);
                tabItemView = fragment;
            }
            break;

            case Physical: {
                PhysicalRemoteFragment fragment = new PhysicalRemoteFragment();
                fragment.setArguments(args);
                tabItemView = fragment;
            }
            break;

            case SimpleRemote: {
                SimpleRemoteFragment fragment = new SimpleRemoteFragment();
                fragment.setArguments(args);
                tabItemView = fragment;
            }
            break;

            case FreeCursor: {
                FreeCursorFragment fragment = new FreeCursorFragment();
                fragment.setArguments(args);
                tabItemView = fragment;
            }
            break;

            case Setting: {
                TabSettingsFragment fragment = new TabSettingsFragment();
                fragment.setArguments(args);
                tabItemView = fragment;
            }
            break;
        }

        return tabItemView;
    }
}
