/*
 * Offers the values of CapabilityTable.pairLabelTable as choices for device item 1/4, built on
 * DeviceChoiceDialog. Unlike the other tables used in these dialogs, the label is read from each
 * row's third column (entry[2]) and remapped through ResourceRemapper. A pick that isPairSupported
 * accepts is written and then requested back through changeListener, which forwards 1/4 replies to
 * checkItem. onResume requests the value again.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.ItemListResponse;

import java.util.ArrayList;
import java.util.List;

import app.callback.ItemValueCallback;

public class ScreenSettingFragment extends DeviceChoiceDialog {
    public final ItemValueCallback changeListener = new ItemValueCallback() {
        @Override
        public void onEvent(byte requestId, ItemListResponse.ListItem itemContent) {
            // Only replies for item 1/4 reach checkItem, and only while the fragment is attached.
            if (itemContent.code == 1
                    && itemContent.subCode == 4
                    && ScreenSettingFragment.this.isAdded()) {
                checkItem(itemContent.param);
            }
        }
    };

    @Override
    public final int[] getChoiceValues() {
        List<Integer> savedValues = new ArrayList<>();
        for (int[] entry :  CapabilityTable.pairLabelTable) {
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
        for (int[] entry : CapabilityTable.pairLabelTable) {
            savedValues.add(entry[0]);
        }

        String[] formattedValues = new String[savedValues.size()];
        for (int i = 0; i < savedValues.size(); i++) {
            int labelRash = 0;
            for (int[] entry : CapabilityTable.pairLabelTable) {
                if (savedValues.get(i) == entry[0]) {
                    // Column 2, not column 1, holds the label resource in this table, and the
                    // first matching row is used.
                    labelRash = ResourceRemapper.remapResId(entry[2]);
                    break;
                }
            }
            formattedValues[i] = getResources().getString(labelRash);
        }
        return formattedValues;
    }

    @Override
    public final int getTitleResId() {
        return ResourceRemapper.remapResId(R.string.screen_saver);
    }

    @Override
    public final void onChoiceSelected(final int newValue) {
        // Both the write and the read-back go through changeListener, so checkItem is driven by
        // the device's reply, not the tap alone.
        if (CapabilityTable.isPairSupported(newValue)) {
            if (controller != null) {
                controller.setItemValue(CapabilityKeys.capabilityKey1_4, newValue, changeListener);
                controller.requestItem(CapabilityKeys.capabilityKey1_4, changeListener);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Asks for item 1/4 again whenever the dialog resumes. With a null controller, nothing is
        // requested.
        if (controller != null) {
            controller.requestItem(CapabilityKeys.capabilityKey1_4, changeListener);
        }
    }
}
