/*
 * Represents one bonded Bluetooth recorder, identified by its address and advertised name, and
 * derives a model from the exact name. The address also serves as the UUID that discovery compares
 * against registered devices, and the model selects the icon that loadDisplayIconSync decodes.
 * Equality and hashing use address, name and model together.
 */
package app.devicepairing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;

public final class BluetoothRecorderDevice
  extends AndroidDevice
{
  public final String address;
  public final String name;
  public final DeviceModel model;
  
  public BluetoothRecorderDevice(String address, String name)
  {
    this.address = address;
    this.name = name;
    // Only these four exact names map to a model; matching is case-sensitive, and any other name,
    // or a null name, gives UNKNOWN_DEVICE.
    if ("ICD-SX2000".equals(name))
    {
      model = DeviceModel.ICD_SX2000;
    }
    else if ("ICD-TX800".equals(name))
    {
      model = DeviceModel.ICD_TX800;
    }
    else if ("PCM-A10".equals(name))
    {
      model = DeviceModel.PCM_A10;
    }
    else if ("PCM-D10".equals(name))
    {
      model = DeviceModel.PCM_D10;
    }
    else
    {
      model = DeviceModel.UNKNOWN_DEVICE;
    }
  }
  
  @Override
  public final boolean equals(Object object)
  {
    if (this == object) {
      return true;
    }
    if ((object != null) && (BluetoothRecorderDevice.class == object.getClass()))
    {
      BluetoothRecorderDevice other = (BluetoothRecorderDevice)object;
      String value = address;
      // The comparison handles nulls: two null addresses count as equal, but a null address
      // against a non-null one does not.
      if (value != null ? !value.equals(other.address) : other.address != null) {
        return false;
      }
      value = name;
      if (value != null ? !value.equals(other.name) : other.name != null) {
        return false;
      }
      return model == other.model;
    }
    return false;
  }
  
  @Override
  public final String getDisplayName()
  {
    return name;
  }
  
  @Override
  public final String getLogDeviceId()
  {
    return "";
  }
  
  @Override
  public final String getLogDeviceType()
  {
    return "";
  }
  
  @Override
  public final String getLogManufacturer()
  {
    return "";
  }
  
  @Override
  public final String getLogModelName()
  {
    return name;
  }
  
  @Override
  public final String getLogNetworkInterface()
  {
    return "BT";
  }
  
  @Override
  public final String getLogRegistrationType()
  {
    return "";
  }
  
  @Override
  public final String getUuid()
  {
    // The Bluetooth address is the identifier that discovery matches against registered devices.
    return address;
  }
  
  @Override
  public final int hashCode()
  {
    String str = address;
    int i = 0;
    int j;
    if (str != null) {
      j = str.hashCode();
    } else {
      j = 0;
    }
    j *= 31;
    str = name;
    if (str != null) {
      i = str.hashCode();
    }
    int k = 0;
    if (model != null) {
      k = model.hashCode();
    }
    // The result is ((hash(address) * 31) + hash(name)) * 31 + hash(model), with each null field
    // contributing 0, so equal objects get equal hashes.
    return (j + i) * 31 + k;
  }
  
  @Override
  public final Bitmap loadDisplayIconSync(Context context)
  {
    // Starts from a default icon that UNKNOWN_DEVICE keeps and replaces it for each known model;
    // the bitmap is decoded synchronously on the calling thread.
    int i = 2131230911;
    if (DeviceModel.ICD_SX2000.equals(model)) {
      i = 2131230914;
    } else if (DeviceModel.ICD_TX800.equals(model)) {
      i = 2131230915;
    } else if (DeviceModel.PCM_D10.equals(model)) {
      i = 2131230913;
    } else if (DeviceModel.PCM_A10.equals(model)) {
      i = 2131230912;
    }
    return BitmapFactory.decodeResource(context.getResources(), i);
  }
  
  @Override
  public final String toString()
  {
    return "[modelName: " + name + "/ btAddress: " + address + "]";
  }
}
