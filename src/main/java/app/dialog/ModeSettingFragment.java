/*
 * Offers the values of CapabilityTable.channelCountTable as choices for device item 4/2, built on
 * DeviceChoiceDialog. Values come from the table's first column and labels from its remapped
 * second column, both in table order so index i pairs them. A pick accepted by
 * isChannelCountSupported is written with setItemValue and read back with requestItem. Replies for
 * 4/2 reach checkItem through changeListener, and onResume asks for the current value again.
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

public class ModeSettingFragment extends DeviceChoiceDialog {
    public final ItemValueCallback changeListener = new ItemValueCallback() {
        @Override
        public void onEvent(byte requestId, ItemListResponse.ListItem itemContent) {
            // Only replies for item 4/2 reach checkItem, and only while the fragment is attached.
            if (itemContent.code == 4
                    && itemContent.subCode == 2
                    && ModeSettingFragment.this.isAdded()) {
                checkItem(itemContent.param);
            }
        }
    };

    @Override
    public final int[] getChoiceValues() {
        List<Integer> savedValues = new ArrayList<>();
        for (int[] entry :  CapabilityTable.channelCountTable) {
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
        for (int[] entry : CapabilityTable.channelCountTable) {
            savedValues.add(entry[0]);
        }

        String[] formattedValues = new String[savedValues.size()];
        for (int i = 0; i < savedValues.size(); i++) {
            int labelRash = 0;
            // The row is looked up again by value. Because the values come from this same table, a
            // match always exists, and the first row wins if values repeat.
            for (int[] entry : CapabilityTable.channelCountTable) {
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
        return ResourceRemapper.remapResId(R.string.channel_count);
    }

    @Override
    public final void onChoiceSelected(final int newValue) {
        // A value rejected by isChannelCountSupported, or a null controller, sends nothing.
        if (CapabilityTable.isChannelCountSupported(newValue)) {
            if (controller != null) {
                controller.setItemValue(CapabilityKeys.capabilityKey4_2, newValue, changeListener);
                controller.requestItem(CapabilityKeys.capabilityKey4_2, changeListener);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so checkItem receives the device's current value after the dialog
        // comes back.
        if (controller != null) {
            controller.requestItem(CapabilityKeys.capabilityKey4_2, changeListener);
        }
    }
}
