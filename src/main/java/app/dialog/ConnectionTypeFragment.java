/*
 * Offers the first three rows of CapabilityTable.modeTable as choices, taking each row's column 0
 * as the value and column 1 as the label string resource. Choosing a value writes it to the
 * controller under capabilityKey2_5 and then reads it back. onResume also reads it, and the
 * listener checks the matching choice when a code 2, subcode 5 item arrives.
 */
package app.dialog;

import app.callback.ItemValueCallback;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.command.ItemListResponse;
import app.devicepairing.RecSettingDeviceClient;

import android.content.res.Resources;

import com.draratro.songpal.prirarel.R;

import java.util.ArrayList;

public class ConnectionTypeFragment extends DeviceChoiceDialog {

    /**
     * Shared by every request this fragment makes; replies for other items are ignored.
     */
    public final ItemValueCallback listener = new ItemValueCallback() {
        @Override
        public void onEvent(byte type, ItemListResponse.ListItem entry) {
            if (entry.code == 2 && entry.subCode == 5) {
                // Replies can arrive after the fragment has been detached; only an attached
                // fragment updates its checked item.
                if (isAdded()) {
                    checkItem(entry.param);
                }
            }
        }
    };

    private static ArrayList<Integer> getConnectionTypes() {
        ArrayList<Integer> items = new ArrayList<Integer>();
        int[][] table = CapabilityTable.modeTable;

        // Fixed at three rows; modeTable needs at least that many or indexing throws
        // ArrayIndexOutOfBoundsException.
        final int arrayLength = 3;


        // collects each row's value
        for (int i = 0; i < arrayLength; i++) {
            items.add(table[i][0]);
        }

        return items;
    }


    @Override
    public final int[] getChoiceValues() {
        ArrayList<Integer> allTypes = getConnectionTypes();
        // getChoiceValues and getChoiceLabels both start from getConnectionTypes, so index i in
        // one matches index i in the other.
        int[] ret_allTypes = new int[allTypes.size()];

        for (int cnt = 0; cnt < allTypes.size(); cnt++) {
            ret_allTypes[cnt] = allTypes.get(cnt);
        }

        return ret_allTypes;
    }

    @Override
    public final String[] getChoiceLabels() {
        ArrayList<Integer> allTypes = getConnectionTypes();
        String[] ret_allTypes = new String[allTypes.size()];

        for (int cnt = 0; cnt < allTypes.size(); cnt++) {
            Resources resources = getResources();
            int value = allTypes.get(cnt);
            int[][] table = CapabilityTable.modeTable;
            // label resource of the row holding the value, 0 if none
            int resId = 0;
            // The first matching row wins; for example, a value equal to table[1][0] yields
            // table[1][1]. The values come from these same three rows, so a match is always found
            // for them.
            for (int i = 0; i < 3; i++) {
                if (value == table[i][0]) {
                    resId = table[i][1];
                    break;
                }
            }
            ret_allTypes[cnt] = resources.getString(resId);
        }

        return ret_allTypes;
    }

    @Override
    public final int getTitleResId() {
        return R.string.Cm_USB_connection;
    }

    @Override
    public final void onChoiceSelected(int value) {
        int[][] table = CapabilityTable.modeTable;

        final int size = 3;

        // Values not in the first three rows are ignored and nothing is sent.
        for (int i = 0; i < size; i++) {
            if (value == table[i][0]) {
                RecSettingDeviceClient controller = this.controller;
                if (controller != null) {
                    String key = CapabilityKeys.capabilityKey2_5;
                    // Writing and then requesting the same key hands the listener the stored
                    // value, which it then checks.
                    controller.setItemValue(key, value, listener);
                    controller.requestItem(key, listener);
                }
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RecSettingDeviceClient controller = this.controller;
        // Refreshes the checked item each time the dialog returns to the foreground; with no
        // controller, nothing is requested.
        if (controller != null) {
            controller.requestItem(CapabilityKeys.capabilityKey2_5, listener);
        }
    }
}
