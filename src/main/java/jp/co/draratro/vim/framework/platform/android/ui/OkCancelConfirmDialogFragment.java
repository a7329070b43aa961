/*
 * Asks the user to confirm a message with OK and Cancel buttons and reports the choice to the
 * target fragment through Callback. Each report carries the integer id given to newFragment, so
 * one target can tell several dialogs apart. The callback is bound in onAttach; when the target
 * fragment does not implement Callback, every choice is silently dropped. Back press or outside
 * touch counts as Cancel, and the dialog closes whenever its host pauses.
 */
package jp.co.draratro.vim.framework.platform.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import jp.co.draratro.vim.framework.platform.android.R;

public class OkCancelConfirmDialogFragment extends DialogFragment {

    private static final String EXTRA_MESSAGE_STRING = "extra_message_string";
    private static final String EXTRA_ID = "extra_id";

    /**
     * Null unless the target fragment implements Callback; every reporting path checks it before
     * use.
     */
    private Callback mCallback;

    /**
     * Generate OkCancelConfirmDialogFragment Object.
     *
     * @param id      OkCancelConfirmDialogFragment ID.
     * @param message OkCancelConfirmDialogFragment displays message.
     * @return OkCancelConfirmDialogFragment Object.
     */
    public static OkCancelConfirmDialogFragment newFragment(int id, String message) {
        OkCancelConfirmDialogFragment fragment = new OkCancelConfirmDialogFragment();
        Bundle args = new Bundle();
        // The message and id are kept in the arguments so they survive recreation of the fragment.
        args.putString(EXTRA_MESSAGE_STRING, message);
        args.putInt(EXTRA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof Callback) {
            mCallback = (Callback) targetFragment;
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling by back press or outside touch reports the same id to onClickedCancelButton
        // as the Cancel button does.
        final int id = getArguments().getInt(EXTRA_ID);
        if (mCallback != null) {
            mCallback.onClickedCancelButton(id);
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = getArguments().getString(EXTRA_MESSAGE_STRING);
        final int id = getArguments().getInt(EXTRA_ID);
        builder.setMessage(message);
        // OK only reports the id; the dialog closes through the button's default dismissal, not
        // through onCancel, so no second callback follows.
        builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mCallback != null) {
                    mCallback.onClickedOkButton(id);
                }
            }
        });
        builder.setNegativeButton(R.string.STRING_TEXT_COMMON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mCallback != null) {
                    mCallback.onClickedCancelButton(id);
                }
            }
        });
        // show() builds the AlertDialog and displays it before returning it.
        return builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because this is a dismiss and not a cancel, a dialog still open when the host pauses
        // closes without calling either callback method.
        dismiss();
    }

    /**
     * Both methods receive the id passed to newFragment.
     */
    public interface Callback {
        /**
         * OK button tapped callback.
         *
         * @param id OkCancelConfirmDialogFragment ID.
         */
        void onClickedOkButton(int id);

        /**
         * Cancel button click callback.
         *
         * @param id OkCancelConfirmDialogFragment ID.
         */
        void onClickedCancelButton(int id);
    }
}
