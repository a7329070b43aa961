/*
 * Shows a two-option enabled/disabled picker for the level meter setting kept by CapabilityTable.
 * The value from getLevelMeterSetting preselects the matching row. Tapping a row stores its value
 * with setLevelMeterSetting and closes the dialog. On dismiss, the host activity is notified when
 * it implements DialogInterface.OnDismissListener.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.capability2.CapabilityTable;

public class SingleChoiceDialogFragment extends DialogFragment {
    /**
     * Each row is {stored value, label resource}, and a row's index is also its list position.
     */
    public static final int[][] optionValues = new int[][]{{0,
            R.string.disabled}, {1, R.string.enabled}};

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int currentValue = CapabilityTable.getLevelMeterSetting(getActivity());
        // Stays -1 when the stored value is neither 0 nor 1, which shows the list with no row
        // checked.
        int defaultValueIndex = -1;

        for (int i = 0; i < optionValues.length; i++) {
            if (optionValues[i][0] == currentValue) {
                defaultValueIndex = i;
                break;
            }
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle(R.string.miscellaneous_settings);
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        String[] labels = new String[optionValues.length];
        for (int i = 0; i < optionValues.length; i++) {
            labels[i] = getResources().getString(optionValues[i][1]);
        }

        mBuilder.setSingleChoiceItems(labels, defaultValueIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int itemPos) {
                        // itemPos indexes optionValues directly, since the labels were built in
                        // the same order. Example: tapping the second row stores 1.
                        int newValue = optionValues[itemPos][0];
                        CapabilityTable.setLevelMeterSetting(getActivity(),  newValue);
                        dismiss();
                    }
                });

        return mBuilder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Forwarding the dismiss lets the activity react once the setting may have changed.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
