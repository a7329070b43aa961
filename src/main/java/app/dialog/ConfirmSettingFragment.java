/*
 * Offers the entries of CapabilityTable.statusTable as a single-choice setting for device item
 * 5/8, built on DeviceChoiceDialog. getChoiceValues and getChoiceLabels both walk the table in the
 * same order, so the value at index i pairs with the label at index i. A pick is written with
 * setItemValue and then read back with requestItem through changeListener, which hands the
 * reported value to checkItem. onResume requests the value again. Choosing value 2 also opens
 * DeviceErrorDialogFragment for the same device uuid.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.ItemListResponse;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.callback.ItemValueCallback;

public class ConfirmSettingFragment extends DeviceChoiceDialog {
    /**
     * One listener instance serves the write, the read-back and the onResume request, so every
     * reply for this item passes through the same filter.
     */
    public final ItemValueCallback changeListener = new ItemValueCallback() {
        @Override
        public void onEvent(byte requestId, ItemListResponse.ListItem itemContent) {
            // Only replies for item 5/8 reach checkItem, and only while the fragment is attached.
            if (itemContent.code == 5
                    && itemContent.subCode == 8
                    && ConfirmSettingFragment.this.isAdded()) {
                checkItem(itemContent.param);
            }
        }
    };

    @Override
    public final int[] getChoiceValues() {
        List<Integer> savedValues = new ArrayList<>();
        for (int[] entry :  CapabilityTable.statusTable) {
            savedValues.add(entry[0]);
        }

        int[] savedValuesInt = new int[savedValues.size()];
        for (int i = 0; i < savedValues.size(); i++) {
            savedValuesInt[i] = savedValues.get(i);
        }
        return savedValuesInt;
    }

    @Override
    public final String[] getChoiceLabels() {
        List<Integer> savedValues = new ArrayList<>();
        for (int[] entry : CapabilityTable.statusTable) {
            savedValues.add(entry[0]);
        }

        String[] formattedValues = new String[savedValues.size()];
        for (int i = 0; i < savedValues.size(); i++) {
            // savedValues holds the first column of this same table, so the search below always
            // finds a row, and with duplicate values the first row's label wins.
            // savedValues.get(i) is an Integer compared with an int, so == unboxes and compares
            // numbers.
            int labelRash = 0;
            for (int[] entry : CapabilityTable.statusTable) {
                if (savedValues.get(i) == entry[0]) {
                    labelRash = ResourceRemapper.remapResId(entry[1]);
                    break;
                }
            }
            formattedValues[i] = getResources().getString(labelRash);
        }
        return formattedValues;
    }

    @Override
    public final int getTitleResId() {
        return ResourceRemapper.remapResId(R.string.confirm_setting);
    }

    @Override
    public final void onChoiceSelected(final int newValue) {
        for (int[] aStatusTable : CapabilityTable.statusTable) {
            if (newValue == aStatusTable[0]) {
                // The write comes first and the request follows, so checkItem is driven by what
                // the device reports rather than by the tap alone.
                if (controller != null) {
                    controller.setItemValue(CapabilityKeys.capabilityKey5_8, newValue, changeListener);
                    controller.requestItem(CapabilityKeys.capabilityKey5_8, changeListener);
                }
                // Value 2 also shows the device error dialog
                if (2 == newValue) {
                    // The uuid is forwarded under the same key that DeviceErrorDialogFragment
                    // reads in onCreateDialog.
                    String uuid = getArguments().getString("extra_key_target_device_uuid");
                    DeviceErrorDialogFragment deviceErrorDialogFragment = new DeviceErrorDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("extra_key_target_device_uuid", uuid);
                    deviceErrorDialogFragment.setArguments(args);
                    deviceErrorDialogFragment.show(getActivity().getSupportFragmentManager(),
                            ConfirmSettingFragment.class.getSimpleName());
                }
                // Stops at the first matching row. A value that is not in the table sends nothing.
                break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (controller != null) {
            controller.requestItem(CapabilityKeys.capabilityKey5_8, changeListener);
        }
    }
}
