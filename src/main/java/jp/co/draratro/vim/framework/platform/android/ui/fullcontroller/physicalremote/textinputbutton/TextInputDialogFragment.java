/*
 * Shows an alert dialog with a title, a message and one text field, and hands the entered text to
 * a serializable callback when OK is pressed. newFragment stores everything in the arguments
 * bundle; onAttach pulls the callback back out into a field, and onCreateDialog reads the strings
 * to build the dialog. Cancel only closes it.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textinputbutton;

import ui.accessibility.IntentExtras;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

import jp.co.draratro.vim.framework.platform.android.R;

/**
 * Dialog fragment for text input.
 */
public class TextInputDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by newFragment and by the readers in onAttach and onCreateDialog.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_TEXT_HINT = "extra_text_hint";
    private static final String EXTRA_EDIT_DEVICE_STRING = "extra_edit_device_string";
    private static final String EXTRA_CALLBACK = "extra_callback";

    /**
     * Null until onAttach finds a Callback in the arguments; while it is null the OK handler does
     * nothing.
     */
    private Callback mCallback;

    private int getDimensionPixelSize(int resId) {
        return getActivity().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Callback interface.
     */
    public interface Callback extends Serializable {
        /**
         * On positive button click.
         *
         * @param text Input text.
         */
        void onClickedPositiveButton(String text);
    }

    /**
     * Create new fragment instance.
     *
     * @param title Title bar text.
     * @param message Message.
     * @param textHint Text hint.
     * @param callback Callback.
     * @return Created fragment.
     */
    public static TextInputDialogFragment newFragment(String title, String message, String textHint, Callback callback) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TITLE, title);
        arguments.putString(EXTRA_MESSAGE, message);
        arguments.putString(EXTRA_TEXT_HINT, textHint);
        // The callback travels in the bundle, which is why Callback extends Serializable; keeping
        // it in the arguments lets a recreated fragment find it again in onAttach.
        arguments.putSerializable(EXTRA_CALLBACK, callback);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no creation extras to view model factories used with this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments can be absent when the fragment was not made by newFragment; the callback then
        // stays null.
        if (getArguments() != null) {
            Serializable callback;
            // From API 33 the lookup in IntentExtras is used; older releases fall back to the
            // deprecated untyped getSerializable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                callback = IntentExtras.getCallback(getArguments());
            } else {
                //noinspection deprecation
                callback = getArguments().getSerializable(EXTRA_CALLBACK);
            }
            // Any stored value that is not a Callback is ignored.
            if (callback instanceof Callback) {
                mCallback = (Callback) callback;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Unlike onAttach, this assumes the arguments exist, so the fragment must be created
        // through newFragment.
        builder.setTitle(getArguments().getString(EXTRA_TITLE));
        builder.setMessage(getArguments().getString(EXTRA_MESSAGE));

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(getDimensionPixelSize(R.dimen.text_input_dialog_margin_left),
                0,
                getDimensionPixelSize(R.dimen.text_input_dialog_margin_right),
                0);

        final EditText editText = new EditText(getActivity());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setHint(getArguments().getString(EXTRA_TEXT_HINT));
        editText.setText(getArguments().getString(EXTRA_EDIT_DEVICE_STRING));
        // Moves the cursor to the end of any prefilled text.
        editText.setSelection(editText.getText().length());

        linearLayout.addView(editText);
        builder.setView(linearLayout);
        builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    // The text is read when OK is pressed, so the callback gets the field's final
                    // content, which may be empty.
                    mCallback.onClickedPositiveButton(editText.getText().toString());
                }
            }
        });
        builder.setNegativeButton(R.string.STRING_TEXT_COMMON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No operation.
            }
        });
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
