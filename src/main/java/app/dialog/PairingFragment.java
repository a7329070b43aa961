/*
 * Presents all five rows of CapabilityTable.intervalSecondsTable as choices, zero values included,
 * with labels from getIntervalLabelResId. A supported choice is written under capabilityKey5_4 and
 * requested again. onResume also requests it, and the listener checks the item when a code 5,
 * subcode 4 reply arrives while the fragment is attached.
 */
package app.dialog;

import app.callback.ItemValueCallback;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.ItemListResponse;
import app.devicepairing.RecSettingDeviceClient;

import com.draratro.songpal.prirarel.R;

import java.util.ArrayList;

public class PairingFragment extends DeviceChoiceDialog {
    public final ItemValueCallback listener = new ItemValueCallback() {
        @Override
        public void onEvent(byte type, ItemListResponse.ListItem entry) {
            if (entry.code == 5 && entry.subCode == 4) {
                if (PairingFragment.this.isAdded()) {
                    checkItem(entry.param);
                }
            }
        }
    };

    @Override
    public final int[] getChoiceValues() {
        ArrayList<Integer> allTypes = new ArrayList<>();
        int[][] table = CapabilityTable.intervalSecondsTable;

        // collects each row's value
        for (int i = 0; i < 5; i++) {
            allTypes.add(table[i][0]);
        }

        int[] ret_allTypes = new int[allTypes.size()];

        for (int cnt = 0; cnt < allTypes.size(); cnt++) {
            ret_allTypes[cnt] = allTypes.get(cnt);
        }

        return ret_allTypes;
    }

    @Override
    public final String[] getChoiceLabels() {
        ArrayList<Integer> allTypes = new ArrayList<>();


        int[][] table = CapabilityTable.intervalSecondsTable;

        // collects each row's value
        for (int i = 0; i < 5; i++) {
            // Rebuilt with the same loop as getChoiceValues, so label i belongs to value i.
            allTypes.add(table[i][0]);
        }

        String[] ret_allTypes = new String[allTypes.size()];

        for (int cnt = 0; cnt < allTypes.size(); cnt++) {
            ret_allTypes[cnt] = getResources().getString(CapabilityTable.getIntervalLabelResId(allTypes.get(cnt)));
        }

        return ret_allTypes;
    }

    @Override
    public final int getTitleResId() {
        return ResourceRemapper.remapResId(R.string.STRID_1000_post);
    }

    @Override
    public final void onChoiceSelected(int value) {
        // Only the isIntervalSupported check gates the write; unsupported values are dropped
        // without any message.
        if (CapabilityTable.isIntervalSupported(value)) {
            RecSettingDeviceClient controller = this.controller;
            if (controller != null) {
                String key = CapabilityKeys.capabilityKey5_4;
                controller.setItemValue(key, value, listener);

                // The read-back drives the listener, which checks whatever value the controller
                // reports.
                controller.requestItem(key, listener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        RecSettingDeviceClient controller = this.controller;
        if (controller != null) {
            // Runs on every resume, so the dialog shows the current stored value when it returns.
            controller.requestItem(CapabilityKeys.capabilityKey5_4, listener);
        }
    }
}
