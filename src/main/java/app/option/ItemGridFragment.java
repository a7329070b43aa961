/*
 * Shows the icon values that the hosting DeviceControlActivity lists under
 * CapabilityKeys.capabilityKey4_3 as a grid backed by an IconOptionAdapter, and lets the user pick
 * one. A tap highlights the icon, stores it in selectedId and sends it to the device client.
 * Replies go to an ItemCallback, which reads and writes this fragment's adapter, selectedId,
 * service and suppressUpdate fields. onResume asks the device for the current value, and
 * onDestroyView clears selectedId and drops the client.
 */
package app.option;

import com.draratro.songpal.prirarel.R;
import androidx.core.view.ViewCompat;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.devicepairing.RecSettingDeviceClient;
import app.devicesetup.DeviceControlActivity;
import app.settings.IconOptionAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.draratro.vim.framework.core.util.DevLog;

public class ItemGridFragment extends Fragment implements View.OnClickListener {
    public static final int NONE = 0;
    public RecSettingDeviceClient service;
    public IconOptionAdapter adapter = null;
    /**
     * The icon value last tapped; ItemCallback resends it after a -96 reply. It is reset to NONE
     * when the view is destroyed.
     */
    public int selectedId = NONE;
    /**
     * Set by ItemCallback so that one success reply leaves the grid's highlight unchanged.
     */
    public boolean suppressUpdate = false;

    /**
     * Callback to return devices item setting values.
     */
    public final ItemCallback callback = new ItemCallback(this);

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The icon value comes from the tapped view's tag; values the table does not accept are
        // ignored.
        int id = ((Integer) v.getTag()).intValue();
        DevLog.d("k", "onClick() clickedId: " + id);
        if (CapabilityTable.isInputIconSupported(id)) {
            IconOptionAdapter iconOptionAdapter = this.adapter;
            if (iconOptionAdapter != null) {
                iconOptionAdapter.selectedItem = id;
                iconOptionAdapter.notifyDataSetChanged();
            }
            this.selectedId = id;
            // The request right after the write brings the device's value back through callback,
            // which then sets the adapter's highlight to that value.
            RecSettingDeviceClient recSettingDeviceClient = this.service;
            if (recSettingDeviceClient != null) {
                recSettingDeviceClient.setItemValue(CapabilityKeys.capabilityKey4_3, id, this.callback);
                this.service.requestItem(CapabilityKeys.capabilityKey4_3, this.callback);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_icon_option, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.icon_option);
        this.service = ((DeviceControlActivity) getActivity()).deviceConnection;
        this.service.responseHandler = null;

        ArrayList<Integer> iconlist = new ArrayList<Integer>();
        HashMap valueMap = ((DeviceControlActivity) getActivity()).loadedDevices;
        // With no map, the grid is built empty. With a map, the list under capabilityKey4_3 must
        // exist, and every entry other than "variable" must parse as an integer.
        if (valueMap != null) {
            List<String> valueList = (List) valueMap.get(CapabilityKeys.capabilityKey4_3);
            for (String itemVal : valueList) {
                if (!"variable".equals(itemVal) && CapabilityTable.isInputIconSupported(Integer.valueOf(itemVal))) {
                    iconlist.add(Integer.valueOf(itemVal));
                }
            }
        }

        IconOptionAdapter iconOptionAdapter = new IconOptionAdapter();
        // Nothing is highlighted until a reply or a tap sets selectedItem.
        iconOptionAdapter.selectedItem = NONE;
        iconOptionAdapter.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconOptionAdapter.fragment = this;
        iconOptionAdapter.items = iconlist;
        iconOptionAdapter.listener = this;
        this.adapter = iconOptionAdapter;
        gridView.setAdapter(iconOptionAdapter);

        // On API level 35 and above, variant 0 pads the root view by the system bar and display
        // cutout insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, new PaddingInsetsListener(0));
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.selectedId = NONE;
        this.service = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.service != null) {
            this.service.requestItem(CapabilityKeys.capabilityKey4_3, this.callback);
        }
    }
}
