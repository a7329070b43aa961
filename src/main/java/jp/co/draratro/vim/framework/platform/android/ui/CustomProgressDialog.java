/*
 * Shows a modal progress dialog whose layout holds a message view, with the message passed in
 * through fragment arguments by newInstance. Cancelability is only recorded by setCancelable and
 * applied when onCreateDialog builds the dialog, so it must be set before the dialog is created.
 * The message view exists only once the dialog does, so onStart pushes the stored message into it,
 * and setMessage does nothing before that.
 */
package jp.co.draratro.vim.framework.platform.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import jp.co.draratro.vim.framework.platform.android.R;

public class CustomProgressDialog extends DialogFragment {
    public static final String PROGRESS_DIALOG_TITLE_KEY = "progress_dialog_title_key";

    private String mMessage;
    private TextView mProgressMessage;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * Defaults to false, so back press and outside touch cannot close the dialog unless
     * setCancelable(true) is called before it is created.
     */
    private boolean mCancelable = false;

    public static CustomProgressDialog newInstance(String message) {
        CustomProgressDialog dialog = new CustomProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString(PROGRESS_DIALOG_TITLE_KEY, message);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Dismisses without throwing even if the host state has already been saved.
     */
    public void cancel() {
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments on every creation, so a recreated fragment gets its message
        // back.
        mMessage = getArguments().getString(PROGRESS_DIALOG_TITLE_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.custom_progress_dialog, null));

        builder.setCancelable(mCancelable);
        // The flag is passed to DialogFragment here because the overridden setCancelable only
        // stores it and never calls the superclass.
        super.setCancelable(mCancelable);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        setMessage(mMessage);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setMessage(String message) {
        if (getDialog() == null) {
            return;
        }

        // The message view is looked up once and reused on later calls.
        if (mProgressMessage == null) {
            mProgressMessage = (TextView) getDialog().findViewById(R.id.progress_message);
        }

        mProgressMessage.setText(message);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
