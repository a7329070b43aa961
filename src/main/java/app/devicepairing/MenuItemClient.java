/*
 * Handles the extra settings menu item with id 100 by sending key 8 to the device and showing a
 * snackbar; every other id goes to the base class.
 */
package app.devicepairing;

import android.view.View;
import android.view.ViewGroup;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import device.reconnect.DeviceCommander;

import app.capability2.ResourceRemapper;

import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsMenuClient;

public final class MenuItemClient
  extends ApplicationSettingsMenuClient
{
  public ICDApplication application;
  
  @Override
  public final void onAdditionalMenuItemSelected(int itemId)
  {
    if (100 == itemId)
    {
      ICDApplication application = this.application;
      DeviceCommander commander = application.deviceCommander;
      // Without a commander, item 100 is still consumed, but nothing is sent and nothing is shown.
      if (commander != null)
      {
        commander.sendKey((byte)8);
        if (application.getCurrentActivity() != null)
        {
          // The snackbar is anchored to the first child of that container; if the container has no
          // child, no message appears.
          View contentView = ((ViewGroup)application.getCurrentActivity().findViewById(16908290)).getChildAt(0);
          if (contentView != null)
          {
            SnackBarUtil.makeSnackBarMultiLines(contentView, ResourceRemapper.remapResId(2131886501)).show();
          }
        }
      }
      return;
    }
    super.onAdditionalMenuItemSelected(itemId);
  }
}
