/*
 * Shows the three auto track mark settings and keeps them in step with the recorder. onCreateView
 * builds one adapter row per qualityTable row and asks for items 5/5, 5/6 and 5/7. Each answer
 * goes through itemValueCallback, which copies the value into the adapter state of its row and
 * redraws. A tap on a toggle row writes the value with the same callback, so the row changes only
 * when the recorder answers. The interval row opens ModeSelectDialogFragment instead of writing.
 */
package app.option;

import com.draratro.songpal.prirarel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.callback.ItemValueCallback;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.command.ItemListResponse;
import app.devicepairing.RecSettingDeviceClient;
import app.devicesetup.DeviceControlActivity;
import app.dialog.ModeSelectDialogFragment;
import app.settings.SettingsAdapter2;

/**
 * The auto track mark rows: item 5/7 (the mark, 1 on), 5/6 (its interval, chosen in
 * ModeSelectDialogFragment) and 5/5 (2 on), in qualityTable order.
 */
public class AutoTrackMarkFragment extends Fragment implements SettingsListener {
    public SettingsAdapter2 adapter;
    public RecSettingDeviceClient deviceController;

    /**
     * Shared by the three reads and every write. The recorder's answer is copied into the adapter,
     * so the list shows what the recorder reports rather than what was tapped. Answers with a code
     * other than 5 are ignored, as are answers that arrive before the adapter exists.
     */
    public final ItemValueCallback itemValueCallback = new ItemValueCallback() {
        @Override
        public void onEvent(byte status, ItemListResponse.ListItem item) {
            if (item.code != 5 || adapter == null) {
                return;
            }
            if (item.subCode == 5) {
                adapter.firstToggleState = item.param;
            } else if (item.subCode == 6) {
                adapter.selectedValue = item.param;
            } else if (item.subCode == 7) {
                adapter.secondToggleState = item.param;
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_list, container, false);
        ArrayList<Byte> items = new ArrayList<>();
        // Row order follows the first column of each qualityTable row, cast to a byte.
        for (int[] row : CapabilityTable.qualityTable) {
            items.add((byte) row[0]);
        }
        adapter = new SettingsAdapter2();
        adapter.inflater = inflater;
        adapter.items = items;
        adapter.listener = this;
        // -1 stays until the answer for item 5/6 replaces it.
        adapter.selectedValue = -1;
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        // Assumes the host is a DeviceControlActivity. When its connection is null, nothing is
        // requested and taps on the toggle rows write nothing.
        deviceController = ((DeviceControlActivity) getActivity()).deviceConnection;
        if (deviceController != null) {
            deviceController.requestItem(CapabilityKeys.capabilityKey5_5, itemValueCallback);
            deviceController.requestItem(CapabilityKeys.capabilityKey5_6, itemValueCallback);
            deviceController.requestItem(CapabilityKeys.capabilityKey5_7, itemValueCallback);
        }
        return view;
    }

    @Override
    public void onItemSelected(int state, String key) {
        // The interval row writes no value itself. The dialog gets the target device UUID, taken
        // from this activity's intent, and handles the choice.
        if (CapabilityKeys.capabilityKey5_6.equals(key)) {
            ModeSelectDialogFragment dialog = new ModeSelectDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("extra_key_target_device_uuid",
                    getActivity().getIntent().getStringExtra("extra_key_target_device_uuid"));
            dialog.setArguments(arguments);
            dialog.show(getParentFragmentManager(), ModeSelectDialogFragment.class.getSimpleName());
        } else if (deviceController != null) {
            deviceController.setItemValue(key, state, itemValueCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the controller cleared, taps after the view is gone write nothing.
        deviceController = null;
    }
}
