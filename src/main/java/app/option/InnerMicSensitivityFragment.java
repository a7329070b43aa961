/*
 * Shows a device setting as up to eight tappable text options in three categories, built in
 * onCreateView from the string list that the hosting DeviceControlActivity keeps under
 * CapabilityKeys.capabilityKey2_1. Each option shown carries its integer value as its tag. A tap
 * highlights it at once through updateSelectedState, then writes the value to the device client
 * and asks for it back. Device replies reach valueListener, which passes the returned value to the
 * same updateSelectedState, so taps and device state share one highlight path tracked in
 * selectedViewId. onResume requests the current value, and onDestroyView drops the client so later
 * taps and resumes send nothing.
 */
package app.option;

import com.draratro.songpal.prirarel.R;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability.DeviceViewHelper;
import app.devicepairing.RecSettingDeviceClient;
import app.command.ItemListResponse;
import app.devicesetup.DeviceControlActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

import app.callback.ItemValueCallback;

public class InnerMicSensitivityFragment extends Fragment implements View.OnClickListener {
    // Callback to return devices item setting values.
    public final ItemValueCallback valueListener = new ItemValueCallback() {
        @Override
        public final void onEvent(byte status, ItemListResponse.ListItem item) {
            // The status byte is not checked; only the item with code 2 and sub-code 1 is handled,
            // and its param becomes the value to highlight. Replies to both setItemValue and
            // requestItem from this fragment arrive here.
            if (item.code == 2 && item.subCode == 1) {
                updateSelectedState(item.param);
            }
        }
    };
    /**
     * Rows of {value, label resource id, icon resource id} for each value the table accepts, in
     * the device's list order, or null when none qualify.
     */
    public int[][] items;
    public static final int NONE = 0;
    /**
     * Id of the option view that currently has the accent colour, or NONE. updateSelectedState
     * clears the old one before it picks the new one.
     */
    public int selectedViewId;
    /**
     * Device client taken from the activity in onCreateView and set to null in onDestroyView;
     * every device call here is skipped while it is null.
     */
    public RecSettingDeviceClient service;
    /**
     * The activity's loadedDevices map, which updateSelectedState reads to check a reported value
     * against the device's own list.
     */
    public HashMap valueMap;

    /**
     * Highlights the visible option whose tag equals newValue, but only when the table accepts the
     * value and the device's list for this key contains it; otherwise the current highlight stays
     * as it is. For example, if hasListValue passes for the list ["variable","3"] and the table
     * accepts 3, a newValue of 3 finds "3" in the loop, clears the old highlight and marks the
     * option tagged 3.
     */
    public final void updateSelectedState(final int newValue) {
        DevLog.d("i", "updateSelectedState() newValue: " + newValue);
        if (CapabilityTable.isExtInputSupported(newValue)) {
            HashMap currentValues = this.valueMap;
            String key = CapabilityKeys.capabilityKey2_1;
            // The value is supported when the device's capability list contains it.
            boolean isSupportedValueAsInnerMicSensitivity = false;
            if (DeviceViewHelper.hasListValue(currentValues, key, "variable")) {
                // Every entry except the "variable" marker is parsed as an integer, so any other
                // non-numeric entry would throw NumberFormatException here.
                for (String value : (List<String>) currentValues.get(key)) {
                    if (!"variable".equals(value) && Integer.valueOf(value).intValue() == newValue) {
                        isSupportedValueAsInnerMicSensitivity = true;
                        break;
                    }
                }
            }
            DevLog.d("a", "isSupportedValueAsInnerMicSensitivity() :" + isSupportedValueAsInnerMicSensitivity);
            // getView() is null before onCreateView returns and after the view is destroyed, so a
            // reply that arrives then changes nothing.
            if (isSupportedValueAsInnerMicSensitivity && getView() != null) {
                // The previous option loses its selected state and gets the normal text colour
                // back before any match is sought, so only the new option can end up with the
                // accent colour.
                if (CapabilityTable.isExtInputSupported(newValue) && this.selectedViewId != NONE) {
                    getView().findViewById(this.selectedViewId).setSelected(false);
                    ((TextView) getView().findViewById(this.selectedViewId)).setTextColor(ResourceUtil.getColor(getActivity(), ResourceUtil.getResourceId(R.attr.f_tx_middle)));
                    this.selectedViewId = NONE;
                }
                // All eight slots are checked the same way: only a visible view with a tag can
                // match, so slots hidden in onCreateView are never selected. If several slots
                // matched, the last one checked would become selectedViewId.
                TextView textView = (TextView) getView().findViewById(R.id.option_list_pos1);
                if (textView != null && textView.getVisibility() == View.VISIBLE && textView.getTag() != null && newValue == ((Integer) textView.getTag()).intValue()) {
                    textView.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos1;
                }
                TextView textView2 = (TextView) getView().findViewById(R.id.option_list_pos2);
                if (textView2 != null && textView2.getVisibility() == View.VISIBLE && textView2.getTag() != null && newValue == ((Integer) textView2.getTag()).intValue()) {
                    textView2.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos2;
                }
                TextView textView3 = (TextView) getView().findViewById(R.id.option_list_pos3);
                if (textView3 != null && textView3.getVisibility() == View.VISIBLE && textView3.getTag() != null && newValue == ((Integer) textView3.getTag()).intValue()) {
                    textView3.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos3;
                }
                TextView textView4 = (TextView) getView().findViewById(R.id.option_list_pos4);
                if (textView4 != null && textView4.getVisibility() == View.VISIBLE && textView4.getTag() != null && newValue == ((Integer) textView4.getTag()).intValue()) {
                    textView4.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos4;
                }
                TextView textView5 = (TextView) getView().findViewById(R.id.option_list_pos5);
                if (textView5 != null && textView5.getVisibility() == View.VISIBLE && textView5.getTag() != null && newValue == ((Integer) textView5.getTag()).intValue()) {
                    textView5.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos5;
                }
                TextView textView6 = (TextView) getView().findViewById(R.id.option_list_pos6);
                if (textView6 != null && textView6.getVisibility() == View.VISIBLE && textView6.getTag() != null && newValue == ((Integer) textView6.getTag()).intValue()) {
                    textView6.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos6;
                }
                TextView textView7 = (TextView) getView().findViewById(R.id.option_list_pos7);
                if (textView7 != null && textView7.getVisibility() == View.VISIBLE && textView7.getTag() != null && newValue == ((Integer) textView7.getTag()).intValue()) {
                    textView7.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos7;
                }
                TextView textView8 = (TextView) getView().findViewById(R.id.option_list_pos8);
                if (textView8 != null && textView8.getVisibility() == View.VISIBLE && textView8.getTag() != null && newValue == ((Integer) textView8.getTag()).intValue()) {
                    textView8.setSelected(true);
                    this.selectedViewId = R.id.option_list_pos8;
                }
                // The accent colour goes only to the slot chosen above; when no slot matched,
                // selectedViewId stays NONE and nothing is recoloured.
                if (this.selectedViewId != NONE) {
                    ((TextView) getView().findViewById(this.selectedViewId)).setTextColor(ResourceUtil.getColor(getActivity(), ResourceUtil.getResourceId(R.attr.f_tx_accent)));
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The tag is the Integer set on the option in onCreateView, and only those options get
        // this click listener.
        final int clickedId = ((Integer) view.getTag()).intValue();

        DevLog.d("i", "onClick() clickedId: " + clickedId);

        // The local highlight changes first, so the tap shows at once. The device write follows,
        // and the request after it brings the device's value back through valueListener, which
        // runs the highlight again with the value the device reports.
        if (CapabilityTable.isExtInputSupported(clickedId)) {
            updateSelectedState(clickedId);
            RecSettingDeviceClient recSettingDeviceClient = this.service;
            if (recSettingDeviceClient != null) {
                recSettingDeviceClient.setItemValue(CapabilityKeys.capabilityKey2_1, clickedId, this.valueListener);
                this.service.requestItem(CapabilityKeys.capabilityKey2_1, this.valueListener);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int[][] supportedValues;
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.fragment_list, viewGroup, false);

        // The activity must be a DeviceControlActivity whose loadedDevices map holds a string list
        // under this key; if the list is missing, options.size() throws.
        List<String> options = (List<String>) ((DeviceControlActivity) getActivity()).loadedDevices.get(CapabilityKeys.capabilityKey2_1);
        int itemCount = 0;
        // This array has one row for every entry, including "variable" and values the table
        // rejects, so no entry can overflow it; only the first itemCount rows are filled. For
        // ["variable","2","5"] with both numbers accepted, it has 3 rows and itemCount ends at 2.
        int[][] onScreenValues = new int[options.size()][3];
        for (String itemVal : options) {
            if (!"variable".equals(itemVal)) {
                int extInputValue = Integer.parseInt(itemVal);
                if (CapabilityTable.isExtInputSupported(extInputValue)) {
                    onScreenValues[itemCount][0] = extInputValue;
                    onScreenValues[itemCount][1] = CapabilityTable.getExtInputLabelResId(extInputValue);
                    onScreenValues[itemCount][2] = CapabilityTable.getExtInputIconResId(extInputValue);
                    itemCount++;
                }
            }
        }
        // The filled rows are copied into an array of exactly the right size, so items has no
        // unfilled rows. When no row was filled, items becomes null, and the branch below treats
        // that the same as empty.
        if (itemCount != 0) {
            supportedValues = new int[itemCount][3];
            for (int index = 0; index < itemCount; index++) {
                supportedValues[index][0] = onScreenValues[index][0];
                supportedValues[index][1] = onScreenValues[index][1];
                supportedValues[index][2] = onScreenValues[index][2];
            }
        } else {
            supportedValues = null;
        }
        this.items = supportedValues;

        RecSettingDeviceClient recSettingDeviceClient = ((DeviceControlActivity) getActivity()).deviceConnection;
        this.service = recSettingDeviceClient;
        // The responseHandler field on the shared client is cleared before this screen starts
        // using it.
        recSettingDeviceClient.responseHandler = null;
        this.valueMap = ((DeviceControlActivity) getActivity()).loadedDevices;
        // A newly inflated view has nothing highlighted, so any id left from an earlier view is
        // dropped.
        this.selectedViewId = NONE;

        ArrayList firstGroup = new ArrayList();
        int[][] currentItems = this.items;
        // With no supported value, the header and all three categories with their split lines are
        // hidden.
        if (currentItems == null || currentItems.length == 0) {
            inflate.findViewById(R.id.settings_main_header).setVisibility(View.GONE);
            inflate.findViewById(R.id.settings_main_line1_category).setVisibility(View.GONE);
            inflate.findViewById(R.id.settings_main_line1_split_line).setVisibility(View.GONE);
            inflate.findViewById(R.id.settings_main_line2_category).setVisibility(View.GONE);
            inflate.findViewById(R.id.settings_main_line2_split_line).setVisibility(View.GONE);
            inflate.findViewById(R.id.settings_main_line3_category).setVisibility(View.GONE);
            inflate.findViewById(R.id.settings_main_line3_split_line).setVisibility(View.GONE);
        } else {
            // Values 1 to 4 fill slots pos1 to pos4 in list order; any value past the fourth in
            // this range gets no slot.
            for (int[] item : this.items) {
                if (1 <= item[0] && item[0] <= 4) {
                    firstGroup.add(Integer.valueOf(item[0]));
                }
            }
            int size = firstGroup.size();
            if (size == 0) {
                inflate.findViewById(R.id.settings_main_line1_category).setVisibility(View.GONE);
                inflate.findViewById(R.id.settings_main_line1_split_line).setVisibility(View.GONE);
            } else {
                // Slot n shows the label and top icon of the nth value (NONE leaves the other
                // sides without a drawable), takes the value as its tag and becomes visible. Slots
                // past the group's size stay as they were inflated.
                if (size >= 1) {
                    TextView textView = (TextView) inflate.findViewById(R.id.option_list_pos1);
                    textView.setOnClickListener(this);
                    textView.setText(CapabilityTable.getExtInputLabelResId(((Integer) firstGroup.get(0)).intValue()));
                    textView.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) firstGroup.get(0)).intValue()), NONE, NONE);
                    textView.setTag(firstGroup.get(0));
                    textView.setVisibility(View.VISIBLE);
                }
                if (size >= 2) {
                    TextView textView2 = (TextView) inflate.findViewById(R.id.option_list_pos2);
                    textView2.setOnClickListener(this);
                    textView2.setText(CapabilityTable.getExtInputLabelResId(((Integer) firstGroup.get(1)).intValue()));
                    textView2.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) firstGroup.get(1)).intValue()), NONE, NONE);
                    textView2.setTag(firstGroup.get(1));
                    textView2.setVisibility(View.VISIBLE);
                }
                if (size >= 3) {
                    TextView textView3 = (TextView) inflate.findViewById(R.id.option_list_pos3);
                    textView3.setOnClickListener(this);
                    textView3.setText(CapabilityTable.getExtInputLabelResId(((Integer) firstGroup.get(2)).intValue()));
                    textView3.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) firstGroup.get(2)).intValue()), NONE, NONE);
                    textView3.setTag(firstGroup.get(2));
                    textView3.setVisibility(View.VISIBLE);
                }
                if (size >= 4) {
                    TextView textView4 = (TextView) inflate.findViewById(R.id.option_list_pos4);
                    textView4.setOnClickListener(this);
                    textView4.setText(CapabilityTable.getExtInputLabelResId(((Integer) firstGroup.get(3)).intValue()));
                    textView4.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) firstGroup.get(3)).intValue()), NONE, NONE);
                    textView4.setTag(firstGroup.get(3));
                    textView4.setVisibility(View.VISIBLE);
                }
            }
            ArrayList secondGroup = new ArrayList();
            int[][] secondItems = this.items;
            // Values 5 to 7 fill slots pos5 to pos7 in the same way. A category with no values
            // hides its own category row and split line.
            for (int[] item : secondItems) {
                if (5 <= item[0] && item[0] <= 7) {
                    secondGroup.add(Integer.valueOf(item[0]));
                }
            }
            int size2 = secondGroup.size();
            if (size2 == 0) {
                inflate.findViewById(R.id.settings_main_line2_category).setVisibility(View.GONE);
                inflate.findViewById(R.id.settings_main_line2_split_line).setVisibility(View.GONE);
            } else {
                if (size2 >= 1) {
                    TextView textView5 = (TextView) inflate.findViewById(R.id.option_list_pos5);
                    textView5.setOnClickListener(this);
                    textView5.setText(CapabilityTable.getExtInputLabelResId(((Integer) secondGroup.get(0)).intValue()));
                    textView5.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) secondGroup.get(0)).intValue()), NONE, NONE);
                    textView5.setTag(secondGroup.get(0));
                    textView5.setVisibility(View.VISIBLE);
                }
                if (size2 >= 2) {
                    TextView textView6 = (TextView) inflate.findViewById(R.id.option_list_pos6);
                    textView6.setOnClickListener(this);
                    textView6.setText(CapabilityTable.getExtInputLabelResId(((Integer) secondGroup.get(1)).intValue()));
                    textView6.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) secondGroup.get(1)).intValue()), NONE, NONE);
                    textView6.setTag(secondGroup.get(1));
                    textView6.setVisibility(View.VISIBLE);
                }
                if (size2 >= 3) {
                    TextView textView7 = (TextView) inflate.findViewById(R.id.option_list_pos7);
                    textView7.setOnClickListener(this);
                    textView7.setText(CapabilityTable.getExtInputLabelResId(((Integer) secondGroup.get(2)).intValue()));
                    textView7.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) secondGroup.get(2)).intValue()), NONE, NONE);
                    textView7.setTag(secondGroup.get(2));
                    textView7.setVisibility(View.VISIBLE);
                }
            }
            ArrayList thirdGroup = new ArrayList();
            int[][] thirdItems = this.items;
            // Only the value 8 fills the single slot pos8; if 8 appeared more than once, only the
            // first is shown.
            for (int[] item : thirdItems) {
                if (8 == item[0]) {
                    thirdGroup.add(Integer.valueOf(item[0]));
                }
            }
            if (thirdGroup.size() == 0) {
                inflate.findViewById(R.id.settings_main_line3_category).setVisibility(View.GONE);
                inflate.findViewById(R.id.settings_main_line3_split_line).setVisibility(View.GONE);
            } else {
                TextView textView8 = (TextView) inflate.findViewById(R.id.option_list_pos8);
                textView8.setOnClickListener(this);
                textView8.setText(CapabilityTable.getExtInputLabelResId(((Integer) thirdGroup.get(0)).intValue()));
                textView8.setCompoundDrawablesWithIntrinsicBounds(NONE, CapabilityTable.getExtInputIconResId(((Integer) thirdGroup.get(0)).intValue()), NONE, NONE);
                textView8.setTag(thirdGroup.get(0));
                textView8.setVisibility(View.VISIBLE);
            }
        }
        // On API level 35 and above, the root view gets padding from the system bar and display
        // cutout insets. Variant 29 falls into the listener's default branch, so it gives the same
        // padding as variant 0.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(inflate, new PaddingInsetsListener(29));
        }
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With the client dropped, onClick and onResume skip their device calls. selectedViewId is
        // reset in the next onCreateView instead.
        this.service = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        RecSettingDeviceClient recSettingDeviceClient = this.service;
        if (recSettingDeviceClient != null) {
            // The current value is requested each time the screen resumes, so the highlight
            // follows changes made elsewhere once valueListener gets the reply.
            recSettingDeviceClient.requestItem(CapabilityKeys.capabilityKey2_1, this.valueListener);
        }
    }
}
