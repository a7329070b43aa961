/*
 * Builds the settings tab for a connected recorder. It loads a capability map through the
 * activity, runs one check per feature against that map, and adds a row for each check that
 * passes. The checks run in a fixed order, which is the order of the rows in the returned list.
 * Each row is keyed by a CapabilityKeys string and has a title resource id, some of them passed
 * through ResourceRemapper. Most action rows also get a summary that LabelMap looks up by the same
 * key.
 */
package app.devicepairing;

import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.capability.DeviceViewHelper;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityMapper;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.text.LabelMap;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.AndroidSettingItemComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemType;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;

/**
 * Activity from which the capability map and the stored preferences are read.
 */
public final class DeviceSettingsAdapter implements SettingsAdapter {
    public final ICDRemoteBaseActivity activity;

    public DeviceSettingsAdapter(ICDRemoteBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final SettingsInformation loadSettings(List<Device> list) {
        List<SettingsComponent> components = new ArrayList<>();
        Device device = list.get(0);
        if (device != null) {
            // The first device must be a BluetoothRecorderDevice, or this cast throws
            // ClassCastException.
            BluetoothRecorderDevice brd = (BluetoothRecorderDevice) device;
            ICDRemoteBaseActivity activity = this.activity;

            // The map is loaded once per call, and every capability check below reads this same
            // map.
            HashMap capabilityMap = CapabilityTable.loadCapabilityMap(activity);
            // Logs the whole map at debug level, which shows which features the device reported.
            DevLog.d("q", "CapabilityMap: " + capabilityMap.toString());

            // Each block below adds at most one row, so a device that lacks a feature gets no row
            // for it. For example, if only the scene-select and rec-mode checks pass, the list
            // holds two rows, scene select first.
            if (DeviceViewHelper.isSupportedSceneSelect2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                        CapabilityKeys.capabilityKey4_3,
                                SettingItemType.ACTION_BY_CUSTOMER
                        ).setTitle(2131886558)
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey4_3))
                        .build()
                );
            }

            // Action row with a title but no summary, unlike most of the other action rows.
            if (DeviceViewHelper.isSupportedRegisterMyScene2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                        CapabilityKeys.capabilityKey6_2,
                                SettingItemType.ACTION_BY_CUSTOMER
                        ).setTitle(2131886548)
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedRecMode2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey1_1,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886533))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey1_1))
                        .build()
                );
            }

            // Same pattern as rec mode: a remapped title, plus a summary looked up under the row's
            // own key.
            if (DeviceViewHelper.isSupportedRecChannelType2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey1_4,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886537))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey1_4))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedPeakHold(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_8,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886522))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey5_8))
                        .build()
                );
            }

            // The title depends on an int stored in the activity's preferences under
            // "key_capability_connected_device", with 0 when absent. CapabilityMapper turns that
            // index into a title id, so the title can change with the stored value while the key
            // stays capabilityKey2_1.
            if (DeviceViewHelper.isSupportedInnerMicSensitivity2(capabilityMap)) {
                int index = CapabilityTable.getPreferences(activity)
                        .getInt("key_capability_connected_device", 0);
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey2_1,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(CapabilityMapper.getInnerMicTitleResId(index))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey2_1))
                        .build()
                );
            }

            // External input, focus and filter rows use their title ids directly, without
            // remapping.
            if (DeviceViewHelper.isSupportedExternalInput2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey3_1,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(2131886375)
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey3_1))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedFocusWide2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey2_5,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(2131886380)
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey2_5))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedRecFilter2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey4_1,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(2131886543)
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey4_1))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedLcf2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey4_4,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886426))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey4_4))
                        .build()
                );
            }

            // Both limiter checks use capabilityKey4_2 and the same title. The switch pattern
            // gives a SWITCH row, and the variable pattern gives an ACTION_BY_CUSTOMER row. If
            // both checks pass, both rows are added with the same key, switch first.
            if (DeviceViewHelper.isSupportedLimiterSwitchPattern2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey4_2,
                                SettingItemType.SWITCH
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886440))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedLimiterVariablePattern2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey4_2,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886440))
                        .build()
                );
            }

            // From here through rec sync, the rows are switches with a title only and no summary.
            if (DeviceViewHelper.isSupportedHighSNMode2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey4_5,
                                SettingItemType.SWITCH
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886382))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedPreRecording2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_9,
                                SettingItemType.SWITCH
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886530))
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedCrossMemory2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_1,
                                SettingItemType.SWITCH
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886361))
                        .build()
                );
            }

            // VOR and rec sync titles are used as given, without remapping.
            if (DeviceViewHelper.isSupportedVOR2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_2,
                                SettingItemType.SWITCH
                        )
                        .setTitle(2131886600)
                        .build()
                );
            }

            if (DeviceViewHelper.isSupportedRecSync2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_3,
                                SettingItemType.SWITCH
                        )
                        .setTitle(2131886545)
                        .build()
                );
            }

            // The on/off variant takes precedence. When it passes, the plain auto-track-mark check
            // is not evaluated, so at most one of keys 5_7 and 5_4 appears, and both use the same
            // title.
            if (DeviceViewHelper
                    .isSupportedAutoTrackMarkOnOff2(capabilityMap)) {
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_7,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886348))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey5_7))
                        .build()
                );
            } else if (DeviceViewHelper
                    .isSupportedAutoTrackMark2(capabilityMap)) { // capabilityKey5_4
                components.add(new AndroidSettingItemComponent.Builder(
                                CapabilityKeys.capabilityKey5_4,
                                SettingItemType.ACTION_BY_CUSTOMER
                        )
                        .setTitle(ResourceRemapper.remapResId(2131886348))
                        .setSummary(LabelMap.lookup(CapabilityKeys.capabilityKey5_4))
                        .build()
                );
            }
        }

        // Wraps the collected rows in a new SettingsInformation; there may be none.
        return new SettingsInformation(components);
    }
}
