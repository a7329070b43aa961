/*
 * Offers input choices for device item 1/1, built on DeviceChoiceDialog. The allowed values come
 * from the map returned by CapabilityTable.loadCapabilityMap instead of a fixed table.
 * getChoiceValues and getChoiceLabels both call getSavedValues, so values and labels line up by
 * index. A pick that isInputLabelSupported accepts is written and then read back through
 * changeListener. onResume requests the current value again.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.ItemListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.ItemValueCallback;

public class InputSettingFragment extends DeviceChoiceDialog {
    public final ItemValueCallback changeListener = new ItemValueCallback() {
        @Override
        public void onEvent(byte requestId, ItemListResponse.ListItem itemContent) {
            // Only replies for item 1/1 reach checkItem, and only while the fragment is attached.
            if (itemContent.code == 1
                    && itemContent.subCode == 1
                    && InputSettingFragment.this.isAdded()) {
                checkItem(itemContent.param);
            }
        }
    };

    @Override
    public final int[] getChoiceValues() {
        List<Integer> savedValues = getSavedValues();

        int[] savedValuesInt = new int[savedValues.size()];
        for (int i = 0; i < savedValues.size(); i++) {
            savedValuesInt[i] = savedValues.get(i);
        }
        return savedValuesInt;
    }

    @Override
    public final String[] getChoiceLabels() {
        List<Integer> savedValues = getSavedValues();

        String[] formattedValues = new String[savedValues.size()];
        for (int i = 0; i < savedValues.size(); i++) {
            // Each label comes from getInputLabelResId for its value and is used without
            // ResourceRemapper.
            int labelRash = CapabilityTable.getInputLabelResId(savedValues.get(i));
            formattedValues[i] = getResources().getString(labelRash);
        }
        return formattedValues;
    }

    @Override
    public final int getTitleResId() {
        return ResourceRemapper.remapResId(R.string.input_recording_list_title);
    }

    @Override
    public final void onChoiceSelected(final int newValue) {
        if (CapabilityTable.isInputLabelSupported(newValue)) {
            if (controller != null) {
                // Only values that isInputLabelSupported accepts are sent. The read-back lets
                // checkItem follow the device's reply rather than the tap.
                controller.setItemValue(CapabilityKeys.capabilityKey1_1, newValue, changeListener);
                controller.requestItem(CapabilityKeys.capabilityKey1_1, changeListener);
            }
        }
    }

    /**
     * Returns an empty list while device is null. Otherwise it parses each entry under
     * capabilityKey1_1 in order, skipping the literal "variable". Example: entries "1",
     * "variable", "3" give [1, 3]. Any other non-numeric entry makes Integer.parseInt throw
     * NumberFormatException.
     */
    public final ArrayList<Integer> getSavedValues() {
        ArrayList<Integer> savedValues = new ArrayList<>();
        if (device != null) {
            Map<String, List<String>> inputs = CapabilityTable.loadCapabilityMap(getActivity());
            List<String> stringArray = inputs.get(CapabilityKeys.capabilityKey1_1);
            for (String entry :  stringArray) {
                if ("variable".equals(entry)) {
                    continue;
                }
                savedValues.add(Integer.parseInt(entry));
            }
        }
        return savedValues;
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (controller != null) {
            controller.requestItem(CapabilityKeys.capabilityKey1_1, changeListener);
        }
    }
}
