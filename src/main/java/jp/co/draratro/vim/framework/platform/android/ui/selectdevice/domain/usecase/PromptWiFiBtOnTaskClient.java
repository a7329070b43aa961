/*
 * Reports whether the Bluetooth and Wi‑Fi radios are currently on. Bluetooth is read through the
 * application's current activity. It counts as off when there is no application instance or
 * current activity, when the adapter is missing, or, from API 30 on, when the Bluetooth permission
 * is not granted. Wi‑Fi is read through the context passed to the constructor.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase;

import permission.PermissionCheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;

public class PromptWiFiBtOnTaskClient implements PromptWiFiBtOnTask.Client {
    private final Context mContext;

    public PromptWiFiBtOnTaskClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean isBtEnabled() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication == null || baseApplication.getCurrentActivity() == null) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) baseApplication.getCurrentActivity().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
        // Below API 30 the permission check is skipped and counts as granted, so only the
        // adapter's state decides the result.
        boolean isBtPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || PermissionCheck.checkBluetoothPermission(baseApplication) == PackageManager.PERMISSION_GRANTED;
        return isBtPermissionGranted
                && bluetoothAdapter != null
                && bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isWiFiEnabled() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi‑Fi being disabled rather than raising an error.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
