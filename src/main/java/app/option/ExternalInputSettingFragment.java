/*
 * Lets the user pick the sensitivity of the external input. onCreateView asks for the input type.
 * Its answer reaches itemValueCallback, which calls showChoices. showChoices then fixes
 * sensitivityKey, sensitivityItem and values, fills the list and asks for the current sensitivity.
 * The callback, the tap handler and showChoices share these fields. Taps write values at the
 * tapped position, and the same callback moves the check when the recorder answers.
 */
package app.option;

import com.draratro.songpal.prirarel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.ItemValueCallback;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.command.ItemListResponse;
import app.devicepairing.RecSettingDeviceClient;
import app.devicesetup.DeviceControlActivity;

/**
 * The sensitivity of the external input in use. The recorder reports the input type as item 3/1:
 * type 1 (mic in) is set through item 2/2, type 2 (audio in) through item 2/3, with the labels
 * RecSettingDeviceClient gives them in the summary. A tap writes the value; the recorder's answer
 * moves the check.
 */
public class ExternalInputSettingFragment extends Fragment implements AdapterView.OnItemClickListener {
    public ListView listView;
    public RecSettingDeviceClient deviceController;
    public String sensitivityKey;
    public byte sensitivityItem;
    /**
     * Sensitivity numbers in list order: position i of the list view stands for values.get(i), so
     * this list is rebuilt together with the adapter.
     */
    public final ArrayList<Integer> values = new ArrayList<>();

    /**
     * Handles both kinds of answer. The input type answer rebuilds the list. A sensitivity answer
     * for the current item checks the row that holds that value. A value that has no row leaves
     * the check where it is.
     */
    public final ItemValueCallback itemValueCallback = new ItemValueCallback() {
        @Override
        public void onEvent(byte status, ItemListResponse.ListItem item) {
            if (listView == null || deviceController == null) {
                return;
            }
            if (item.code == 3 && item.subCode == 1) {
                showChoices(item.param);
            } else if (item.code == 2 && item.subCode == sensitivityItem && values.contains(item.param)) {
                // Single-choice mode, so checking this row unchecks the previous one.
                listView.setItemChecked(values.indexOf(item.param), true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_list, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        deviceController = ((DeviceControlActivity) getActivity()).deviceConnection;
        if (deviceController != null) {
            deviceController.requestItem(CapabilityKeys.capabilityKey3_1, itemValueCallback);
        }
        return view;
    }

    /** Lists the sensitivities the recorder supports for the input type, then asks for the current one. */
    public void showChoices(int inputType) {
        // Any other input type leaves the previous list, key and item unchanged.
        if (inputType != 1 && inputType != 2) {
            return;
        }
        sensitivityKey = inputType == 1 ? CapabilityKeys.capabilityKey2_2 : CapabilityKeys.capabilityKey2_3;
        sensitivityItem = (byte) (inputType == 1 ? 2 : 3);
        HashMap capabilities = CapabilityTable.loadCapabilityMap(getActivity());
        // The capability map lists the supported values as strings. When the entry is missing, the
        // list comes out empty, but the current value is still requested.
        List<String> supported = (List<String>) capabilities.get(sensitivityKey);
        values.clear();
        ArrayList<String> labels = new ArrayList<>();
        if (supported != null) {
            for (String value : supported) {
                // "variable" becomes 0, which the next test drops, so it never gets a row. Every
                // other entry is parsed as a decimal integer, and a non-numeric one throws
                // NumberFormatException.
                int number = "variable".equals(value) ? 0 : Integer.parseInt(value);
                // audio in has labels for 1 to 4 only
                if (number != 0 && (inputType == 1 || number <= 4)) {
                    values.add(number);
                    // Audio in labels come from row number + 3 of extInputTable, second column.
                    // For example, sensitivity 1 reads row 4 and sensitivity 4 reads row 7.
                    labels.add(inputType == 1 ? CapabilityTable.getRecSettingLabel(getActivity(), number)
                            : getString(CapabilityTable.extInputTable[number + 3][1]));
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, labels));
        // Asked only after the adapter is set, so the answer finds the rows it has to check.
        deviceController.requestItem(sensitivityKey, itemValueCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // sensitivityKey stays null until showChoices accepts an input type. The tap writes only;
        // the check moves when the recorder's answer comes back through itemValueCallback.
        if (deviceController != null && sensitivityKey != null) {
            deviceController.setItemValue(sensitivityKey, values.get(position), itemValueCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With both fields null, any late answer returns at once in the callback.
        listView = null;
        deviceController = null;
    }
}
