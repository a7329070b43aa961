/*
 * Builds an AlertDialog from the texts the subclass supplies and maps its buttons onto
 * DialogCallback. The positive button always reports onBtOffRetry. The neutral button, when
 * present, and a cancel both report onCanceled, so the listener cannot tell them apart. onTimeout
 * and getDialogTag are never called here.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message dialog with a positive and an optional neutral button. The subclass supplies the
 * texts; the listener hears the positive button, the cancel (neutral button, back key) and, for
 * progress dialogs, the timeout.
 */
public abstract class BaseSelectionDialog extends DialogFragment {

    public interface DialogCallback {
        void onBtOffRetry();

        void onCanceled();

        void onTimeout();

        String getDialogTag();
    }

    /**
     * May stay null; every button and cancel path checks it before calling.
     */
    public DialogCallback listener;

    public abstract String getMessage();

    public abstract String getNeutralButtonText();

    public abstract String getPositiveButtonText();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(getMessage())
                .setPositiveButton(getPositiveButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onBtOffRetry();
                        }
                    }
                });
        String neutral = getNeutralButtonText();
        // A null neutral text leaves the dialog with only the positive button.
        if (neutral != null) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is cancelled, for example by the back key, not when a button is
        // pressed.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCanceled();
        }
    }
}
