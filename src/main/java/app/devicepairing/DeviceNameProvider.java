package app.devicepairing;

import dialog.BaseSelectionDialog;

/**
 * Dialog listener that only supplies a fixed name; show, dismiss and cancel do nothing.
 */
public final class DeviceNameProvider
  implements BaseSelectionDialog.Listener
{
  public final String name;
  
  public DeviceNameProvider(String name)
  {
    this.name = name;
  }
  
  @Override
  public final void onShow() {}
  
  @Override
  public final void onDismiss() {}
  
  @Override
  public final void onCancel() {}
  
  @Override
  public final String getName()
  {
    return name;
  }
}
