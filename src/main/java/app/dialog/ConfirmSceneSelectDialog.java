/*
 * Yes/No confirmation fragment that reports back through its target ItemGridFragment. Yes opens a
 * device-selection dialog for the device held by the hosting activity, aimed at the same target.
 * No writes two capability values through the target's service. Either button, even with no
 * target, ends with the dialog dismissed.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.activity.SceneSelectSettingActivity;

import app.capability2.CapabilityKeys;
import app.devicepairing.BluetoothRecorderDevice;
import app.option.ItemGridFragment;

public class ConfirmSceneSelectDialog extends DialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // With no created dialog, dialog mode is switched off before super runs, so the base class
        // does not try to set up a dialog it lacks.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.msg_select_4ch_scene_confirm);
        builder.setPositiveButton(R.string.button_label_yes, this);
        builder.setNegativeButton(R.string.button_label_no, this);
        // Back presses and outside taps do nothing, so one of the two buttons is the only way out.
        setCancelable(false);
        return builder.create();
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The target must be an ItemGridFragment whose activity is a SceneSelectSettingActivity,
        // or these casts throw. A null target is allowed and just leads to dismissal.
        final ItemGridFragment target = (ItemGridFragment)getTargetFragment();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (target != null) {
                    final BluetoothRecorderDevice device =
                            ((SceneSelectSettingActivity) target.getActivity()).device;
                    if (device == null) {
                        break;
                    }
                    final DialogFragment dfrag = new DeviceSelectDialogFragment();
                    final Bundle args = new Bundle();
                    // The new dialog finds its device by this UUID key, which is the same key
                    // DeviceChoiceDialog reads.
                    args.putString("extra_key_target_device_uuid", device.getUuid());
                    dfrag.setArguments(args);
                    dfrag.setTargetFragment(target, 0);
                    dfrag.show(target.getActivity().getSupportFragmentManager(),
                            DeviceSelectDialogFragment.class.getSimpleName());
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (target != null) {
                    // capabilityKey6_2 is set to 0 before capabilityKey4_3 receives
                    // target.selectedId, and both writes report to target.callback.
                    target.service.setItemValue(CapabilityKeys.capabilityKey6_2,
                            0, target.callback);
                    target.service.setItemValue(CapabilityKeys.capabilityKey4_3,
                            target.selectedId, target.callback);
                }
                break;
            default:
                break;
        }
        dismiss();
    }
}
