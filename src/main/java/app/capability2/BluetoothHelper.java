/*
 * Static helpers over the Bluetooth adapter taken from the current activity of the BaseApplication
 * singleton. They look up a bonded device's name by address, report whether the adapter is on, and
 * render six bytes as a colon-separated MAC string. The first two return null or false instead of
 * throwing when the application, the activity, the manager or the adapter is missing, and from API
 * R onward also when the permission check fails.
 */
package app.capability2;

import permission.PermissionCheck;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Build;

import java.util.Set;

import jp.co.draratro.vim.framework.platform.android.BaseApplication;

@SuppressLint("MissingPermission")
public final class BluetoothHelper {

    /**
     * Matching uses exact String equality on getAddress(), so targetAddr must use the same letter
     * case the platform reports. An empty bonded set falls through to null.
     */
    public static String findBondedDeviceName(String targetAddr) {
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (targetAddr == null || baseApplication == null || baseApplication.getCurrentActivity() == null) {
            return null;
        }

        BluetoothManager manager = (BluetoothManager) baseApplication.getCurrentActivity().getSystemService("bluetooth");
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null) {
            return null;
        }

        // API S and later, and API R up to S, both call the same check and treat any non-zero
        // result as denied. Below R the bonded set is read without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionCheck.checkBluetoothPermission(baseApplication) != 0) {
                return null;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionCheck.checkBluetoothPermission(baseApplication) != 0) {
                return null;
            }
        }

        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice bondedDevice : bondedDevices) {
                if (targetAddr.equals(bondedDevice.getAddress())) {
                    return bondedDevice.getName();
                }
            }
        }

        return null;
    }

    public static boolean isBluetoothEnabled() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication == null || baseApplication.getCurrentActivity() == null) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) baseApplication.getCurrentActivity().getSystemService("bluetooth");
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // Below R the adapter state is read with no permission check. A null adapter yields false
        // rather than an exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || PermissionCheck.checkBluetoothPermission(baseApplication) == 0) {
            return adapter != null && adapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Reads indexes 5 down to 0, so macBytes needs at least six entries, and any extra entries are
     * ignored. Example: {0x01,0x02,0x03,0x04,0x05,0xAB} gives "AB:05:04:03:02:01".
     */
    public static String formatMacAddress(byte[] macBytes) {
        StringBuilder sb = new StringBuilder();
        // bytes are stored in reverse order
        for (int i = 5; i >= 0; i--) {
            if (i != 5) {
                sb.append(":");
            }
            // The 0xFF mask stops a negative byte from sign-extending, so (byte) 0xAB formats as
            // "ab" and not as "ffffffab".
            int dummy = macBytes[i] & 0xFF;
            sb.append(String.format("%02x", dummy));
        }
        return sb.toString().toUpperCase();
    }
}
