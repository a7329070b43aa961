/*
 * Builds the two tabs of the full controller screen for a device. The card tab comes first and is
 * backed by a DeviceCardAdapter. The settings tab comes second and is backed by a
 * DeviceSettingsAdapter. Both adapters receive this adapter's activity.
 */
package app.devicepairing;

import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.capability2.ResourceRemapper;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.core.util.StringUtil;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsAdapter;

public final class DeviceTabAdapter implements TabAdapter {

    public final ICDRemoteBaseActivity activity;
    public DeviceTabAdapter(ICDRemoteBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<TabInformation> getTabs(List<Device> list) {
        List<TabInformation> tabList = new ArrayList<>();

        TabInformation.TabType type_Card = TabInformation.TabType.Card;
        // Tab titles are remapped string resources read through the StringUtil singleton; both
        // tabs pass an empty string as the third TabInformation argument.
        String card = StringUtil.getInstance().getString(ResourceRemapper.remapResId(
                        2131886580
                )
        );
        DeviceCardAdapter cardAdapter = new DeviceCardAdapter();
        // The card adapter receives the activity through its public field rather than through a
        // constructor.
        cardAdapter.activity = activity;
        TabInformation info = new TabInformation(
                        type_Card,
                        card,
                        "",
                        cardAdapter
                );
        tabList.add(info);
        TabInformation.TabType setting = TabInformation.TabType.Setting;
        String capabilitySetting = StringUtil.getInstance().getString(ResourceRemapper.remapResId(
                        2131886535
                )
        );
        SettingsAdapter capabilitySettingAdapter = new DeviceSettingsAdapter(this.activity);
        TabInformation info2 = new TabInformation(
                        setting,
                        capabilitySetting,
                        "",
                        capabilitySettingAdapter
                );
        tabList.add(info2);

        return tabList;
    }
}
