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

import app.callback.ItemValueCallback;
import app.capability2.CapabilityKeys;
import app.command.ItemListResponse;
import app.devicepairing.RecSettingDeviceClient;
import app.devicesetup.DeviceControlActivity;

/**
 * The external input type, item 3/1: 1, 2 or 3, with the labels RecSettingDeviceClient gives them
 * in its summary. A tap writes the type; the recorder's answer moves the check.
 */
public class ExternalInputSettingFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final int[] INPUT_LABELS = {2131886377, 2131886376, 2131886378};
    public ListView listView;
    public RecSettingDeviceClient deviceController;

    public final ItemValueCallback itemValueCallback = new ItemValueCallback() {
        @Override
        public void onEvent(byte status, ItemListResponse.ListItem item) {
            if (item.code == 3 && item.subCode == 1 && listView != null
                    && 1 <= item.param && item.param <= INPUT_LABELS.length) {
                listView.setItemChecked(item.param - 1, true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_list, container, false);
        String[] labels = new String[INPUT_LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(INPUT_LABELS[i]);
        }
        listView = (ListView) view.findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_single_choice, labels));
        listView.setOnItemClickListener(this);
        deviceController = ((DeviceControlActivity) getActivity()).deviceConnection;
        if (deviceController != null) {
            deviceController.requestItem(CapabilityKeys.capabilityKey3_1, itemValueCallback);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (deviceController != null) {
            deviceController.setItemValue(CapabilityKeys.capabilityKey3_1, position + 1, itemValueCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        deviceController = null;
    }
}
