/*
 * Shows a confirmation dialog with OK and Cancel buttons and reports the choice to its target
 * fragment through Callback. onAttach keeps the callback only when the target fragment implements
 * Callback; with no such target, both buttons just close the dialog and nothing is notified.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.platform.android.R;

public class DeleteDeviceDialogFragment extends DialogFragment {

    /**
     * The message is a fixed string resource with no format arguments.
     */
    private static final int MESSAGE = R.string.STRING_TEXT_COMMON_CANCEL_REGISTRATION_CONFIRMATION;

    private Callback mCallback;

    public interface Callback {
        void onClickedPositiveButton();
        void onClickedNegativeButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        // The target fragment must be set before the dialog attaches; otherwise mCallback stays
        // null.
        if (targetFragment instanceof Callback) {
            mCallback = (Callback) targetFragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(MESSAGE));
        builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This null check covers a missing target or one that does not implement Callback.
                if (mCallback != null) {
                    mCallback.onClickedPositiveButton();
                }
            }
        });
        builder.setNegativeButton(R.string.STRING_TEXT_COMMON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.onClickedNegativeButton();
                }
            }
        });
        return builder.create();
    }
}
