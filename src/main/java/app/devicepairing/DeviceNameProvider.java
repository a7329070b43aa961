/*
 * Dialog callback that ignores Bluetooth-off retry, timeout and cancel events and reports the name
 * given at construction as the dialog tag.
 */
package app.devicepairing;

import dialog.BaseSelectionDialog;

public final class DeviceNameProvider
  implements BaseSelectionDialog.DialogCallback
{
  public final String name;
  
  public DeviceNameProvider(String name)
  {
    this.name = name;
  }
  
  @Override
  public final void onBtOffRetry() {}
  
  @Override
  public final void onTimeout() {}
  
  @Override
  public final void onCanceled() {}
  
  @Override
  public final String getDialogTag()
  {
    return name;
  }
}
