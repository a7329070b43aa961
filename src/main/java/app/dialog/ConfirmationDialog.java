/*
 * Builds and shows a non-cancelable alert with the reset_location_wifi_btc_setting message and
 * reports which button was pressed through ConfirmationCallback. The static isShowing flag is set
 * once the dialog is shown and cleared on dismiss, which lets callers see whether one is open.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmationDialog {
    public static boolean isShowing = false;

    public static void show2(Context context, final ConfirmationCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.reset_location_wifi_btc_setting);
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // AlertDialog buttons also dismiss the dialog, so onConfirm or onCancel is always
                // followed by this onDismiss.
                isShowing = false;
                callback.onDismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Because of setCancelable(false), back presses and outside taps cannot close the dialog;
        // only the two buttons can, so isShowing stays true until one is pressed.
        isShowing = true;
    }

    public interface ConfirmationCallback {
        void onConfirm();
        void onCancel();
        void onDismiss();
    }
}
