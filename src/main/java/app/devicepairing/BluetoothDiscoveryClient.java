/*
 * Builds the list of bonded Bluetooth devices that are not registered yet and reports it through
 * notifyStateChange. startDiscovery gets the adapter through the current activity and reports an
 * empty list when there is no application or activity, or when the permission check fails.
 * Otherwise it filters the bonded devices by name prefix and compares their addresses against the
 * registered list. updateRegisteredDevices replaces that list and runs discovery again at once, so
 * each call reports a fresh result.
 */
package app.devicepairing;

import permission.PermissionCheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClient;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;

public final class BluetoothDiscoveryClient
  extends DeviceDiscoveryClient
{
  /**
   * Registered devices whose getUuid values are left out of the results; it must be non-null
   * before startDiscovery iterates it.
   */
  public List<Device> devices;
  
  @Override
  public final void startDiscovery()
  {
    DevLog.d("g", "startDiscovery");
    BaseApplication application = BaseApplication.getInstance();
    if ((application != null) && (application.getCurrentActivity() != null))
    {
      BluetoothAdapter adapter = ((BluetoothManager)application.getCurrentActivity().getSystemService("bluetooth")).getAdapter();
      ArrayList<Device> foundDevices = new ArrayList<>();
      int sdkVersion = Build.VERSION.SDK_INT;
      // The permission check runs on API level 30 and above; below 30 the bonded devices are read
      // without it.
      if (sdkVersion >= 31) {
        if (PermissionCheck.checkBluetoothPermission(application) != 0)
        {
          notifyStateChange(foundDevices, true);
          return;
        }
      } else if ((sdkVersion >= 30) && (PermissionCheck.checkBluetoothPermission(application) != 0))
      {
        notifyStateChange(foundDevices, true);
        return;
      }
      Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
      List<Device> registeredDevices = devices;
      ArrayList<String> registeredAddresses = new ArrayList<>();
      for (Device registeredDevice : registeredDevices) {
        registeredAddresses.add(registeredDevice.getUuid());
      }
      if (!bondedDevices.isEmpty())
      {
        for (BluetoothDevice bondedDevice : bondedDevices)
        {
          String name = bondedDevice.getName();
          String address = bondedDevice.getAddress();
          // Only supported recorders that are not registered yet are listed
          if ((name == null) || ((!name.startsWith("ICD-")) && (!name.startsWith("PCM-")) && (!name.startsWith("ICZ-")))
              || registeredAddresses.contains(address)) {
            continue;
          }
          // For example, an unregistered bonded device named PCM-A10 becomes a
          // BluetoothRecorderDevice with model PCM_A10, while a name that starts with ICZ- is
          // listed with UNKNOWN_DEVICE.
          foundDevices.add(new BluetoothRecorderDevice(address, name));
        }
      }
      notifyStateChange(foundDevices, true);
      return;
    }
    notifyStateChange(new ArrayList<>(), true);
  }
  
  @Override
  public final void stopDiscovery()
  {
    DevLog.d("g", "stopDiscovery");
  }
  
  @Override
  public final void updateRegisteredDevices(List<Device> devices)
  {
    this.devices = devices;
    startDiscovery();
  }
}
