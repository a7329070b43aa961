/*
 * Offers the non-zero values from the first five rows of CapabilityTable.intervalSecondsTable,
 * labelled through getIntervalLabelResId. A chosen value that is non-zero and supported is written
 * under capabilityKey5_6 and handed to the host's SelectionCallback. onResume reads the key back,
 * and itemCallback checks the item when a code 5, subcode 6 reply arrives. On dismissal, a target
 * fragment that implements DismissCallback is told.
 */
package app.dialog;

import app.callback.ItemValueCallback;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.ItemListResponse;
import app.devicepairing.RecSettingDeviceClient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.draratro.songpal.prirarel.R;

import java.util.ArrayList;

public class ModeSelectDialogFragment extends DeviceChoiceDialog {

    /**
     * Set only in onAttach, from the attaching activity or context when it implements
     * SelectionCallback; otherwise it stays null.
     */
    public SelectionCallback callback;

    public final ItemValueCallback itemCallback = new ItemValueCallback() {
        @Override
        public void onEvent(byte type, ItemListResponse.ListItem entry) {
            if (entry.code == 5 && entry.subCode == 6) {
                if (isAdded()) {
                    checkItem(entry.param);
                }
            }
        }
    };

    /**
     * Rows whose value is 0 are skipped; for example, column-0 values {0, 5, 10, 0, 30} give [5,
     * 10, 30]. The table needs at least five rows.
     */
    public static ArrayList<Integer> getDeviceTypes() {
        ArrayList<Integer> items = new ArrayList<>();
        int[][] table = CapabilityTable.intervalSecondsTable;

        for (int i = 0; i < 5; i++) {
            int value = table[i][0];
            if (value != 0) {
                items.add(value);
            }
        }

        return items;
    }


    @Override
    public final int[] getChoiceValues() {
        ArrayList<Integer> allTypes = getDeviceTypes();

        int[] ret_allTypes = new int[allTypes.size()];

        // Index i here and in getChoiceLabels comes from the same list, so each value lines up
        // with its label.
        for (int cnt = 0; cnt < allTypes.size(); cnt++) {
            ret_allTypes[cnt] = allTypes.get(cnt);
        }

        return ret_allTypes;
    }

    @Override
    public final String[] getChoiceLabels() {
        ArrayList<Integer> allTypes = getDeviceTypes();

        String[] ret_allTypes = new String[allTypes.size()];

        for (int cnt = 0; cnt < allTypes.size(); cnt++) {
            ret_allTypes[cnt] = getResources().getString(CapabilityTable.getIntervalLabelResId(allTypes.get(cnt)));
        }

        return ret_allTypes;
    }

    @Override
    public final int getTitleResId() {
        return ResourceRemapper.remapResId(R.string.STRID_1001_post);
    }

    @Override
    public final void onChoiceSelected(int value) {
        // Zero is rejected here even if isIntervalSupported accepts it, matching its exclusion
        // from the list.
        if (value != 0 && CapabilityTable.isIntervalSupported(value)) {

            RecSettingDeviceClient controller = this.controller;
            if (controller != null) {
                controller.setItemValue(CapabilityKeys.capabilityKey5_6, value, itemCallback);
            }

            // The host is notified whether or not a controller is attached.
            if (callback != null) {
                callback.onSelected(value);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the Activity overload also looks for the callback; both overloads write the
        // same field, so running both leaves one value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof SelectionCallback) {
                callback = (SelectionCallback) activity;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionCallback) {
            callback = (SelectionCallback) context;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a target fragment that implements DismissCallback is notified; the host's
        // SelectionCallback hears nothing about dismissal.
        if (getTargetFragment() != null) {
            if ((getTargetFragment() instanceof DismissCallback)) {
                ((DismissCallback) getTargetFragment()).onDismissed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        RecSettingDeviceClient controller = this.controller;
        if (controller != null) {
            // Fetches the current value so the checked item follows the device each time the
            // dialog resumes.
            controller.requestItem(CapabilityKeys.capabilityKey5_6, itemCallback);
        }
    }

    public interface SelectionCallback {
        void onSelected(int id);
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
