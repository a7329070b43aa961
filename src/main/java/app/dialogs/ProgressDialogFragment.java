/*
 * Builds a ProgressDialog for the host activity with a message from a string resource and progress
 * style 0, and marks the fragment non-cancelable.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    ProgressDialog progDialog = new ProgressDialog(getActivity());
    String strMsg = getResources().getString(2131886491);
    progDialog.setMessage(strMsg);
    progDialog.setProgressStyle(0);
    // DialogFragment applies its own cancelable flag to the dialog it shows, so this stops the
    // user from dismissing the progress dialog.
    setCancelable(false);
    return progDialog;
  }
}
