/*
 * Selection dialog whose message is a string resource formatted with the device_name argument. The
 * positive button text comes from another string resource, and the neutral button text is null.
 */
package app.dialogs;

import android.annotation.SuppressLint;

import dialog.BaseSelectionDialog;

public class DeviceNameDialog extends BaseSelectionDialog {

  @Override
  @SuppressLint("StringFormatInvalid")
  public final String getMessage() {
    // getArguments() must be non-null here, and a missing device_name key yields null, which is
    // then formatted into the message.
    String strParam = getArguments().getString("device_name");
    String strText = getString(2131886373, strParam);
    return strText;
  }

  @Override
  public final String getNeutralButtonText() {
    return null;
  }

  @Override
  public final String getPositiveButtonText() {
    String strText = getString(2131886287);
    return strText;
  }
}
