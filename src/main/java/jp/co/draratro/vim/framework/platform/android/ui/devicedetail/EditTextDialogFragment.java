/*
 * A rename dialog: a single-line text field, prefilled with a current name and hint carried in the
 * fragment arguments, with OK reporting the typed text to a Callback. newFragment must be used,
 * because onCreateDialog reads both values from the arguments. The Callback is taken from the
 * target fragment in onAttach, so callers set the target before show, as DeviceDetailFragment
 * does.
 */
package jp.co.draratro.vim.framework.platform.android.ui.devicedetail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.platform.android.R;

public class EditTextDialogFragment extends DialogFragment {
    private static final String EXTRA_EDIT_DEVICE_STRING = "extra_edit_device_string";
    private static final String EXTRA_TEXT_HINT = "extra_text_hint";
    /**
     * LengthFilter caps input at 32 characters; with a 30-character name only 2 more can be typed,
     * and longer pasted text is cut to fit.
     */
    private static final int INPUT_MAX_LENGTH = 32;

    /**
     * Stays null when the target is not a Callback; OK then closes the dialog without reporting.
     */
    private Callback mCallback;


    /**
     * create EditTextDialogFragment class.
     *
     * @param currentDeviceString device name
     * @param textHint text input hint
     * @return EditTextDialogFragment.
     */
    public static EditTextDialogFragment newFragment(String currentDeviceString, String textHint) {
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EDIT_DEVICE_STRING, currentDeviceString);
        bundle.putString(EXTRA_TEXT_HINT, textHint);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        if (target instanceof Callback) {
            mCallback = (Callback) target;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // Horizontal padding comes from dimension resources; vertical padding is zero.
        layout.setPadding(
                getDimensionPixelSize(R.dimen.text_input_dialog_margin_left),
                0,
                getDimensionPixelSize(R.dimen.text_input_dialog_margin_right),
                0);
        final EditText editText = new EditText(getActivity());
        // 35 is the level that EditTextLineHeight's helper requires.
        if (Build.VERSION.SDK_INT >= 35) {
            EditTextLineHeight.useLocalePreferredLineHeight(editText);
        }
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(editTextParams);

        editText.setHint(getArguments().getString(EXTRA_TEXT_HINT));
        editText.setText(getArguments().getString(EXTRA_EDIT_DEVICE_STRING));
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().length());

        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(INPUT_MAX_LENGTH)});
        editText.setSingleLine(true);
        layout.addView(editText);
        builder.setView(layout);
        builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            // The text is passed as typed, with no trimming; empty input is
                            // forwarded as an empty string.
                            mCallback.onClickedPositiveButton(editText.getText().toString());
                        }
                    }
                });
        // Cancel only dismisses the dialog, which AlertDialog does for any button press.
        builder.setNegativeButton(R.string.STRING_TEXT_COMMON_CANCEL,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // Asks for the soft keyboard to appear as soon as the dialog opens; skipped if the
            // dialog has no window.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    private int getDimensionPixelSize(int id) {
        return getActivity().getResources().getDimensionPixelSize(id);
    }

    public interface Callback {
        void onClickedPositiveButton(String text);
    }
}
