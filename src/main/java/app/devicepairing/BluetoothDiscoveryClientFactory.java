/*
 * Creates BluetoothDiscoveryClient instances with the registered-device list preset to an empty
 * list, so the first discovery excludes no bonded device.
 */
package app.devicepairing;

import java.util.Collections;

import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClient;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClientFactory;

public final class BluetoothDiscoveryClientFactory
  extends DeviceDiscoveryClientFactory
{
  @Override
  public final DeviceDiscoveryClient getDeviceDiscoveryClient()
  {
    BluetoothDiscoveryClient client = new BluetoothDiscoveryClient();
    client.devices = Collections.EMPTY_LIST;
    return client;
  }
}
