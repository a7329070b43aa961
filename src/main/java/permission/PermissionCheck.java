package permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Bluetooth and location permission checks. Each returns a PackageManager.PERMISSION_* value.
 */
public final class PermissionCheck {

    private PermissionCheck() {
    }

    /**
     * Permission to use a Bluetooth connection: BLUETOOTH_CONNECT from API 31, BLUETOOTH before.
     */
    public static int checkBluetoothPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH);
    }

    /**
     * Permission to turn Bluetooth on from API 31.
     */
    public static int checkBluetoothEnablePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Permission to turn Bluetooth on at API 30.
     */
    public static int checkBluetoothEnablePermissionApi30(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /**
     * Location permission, which finding Bluetooth devices needs up to API 30.
     */
    public static int checkLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
